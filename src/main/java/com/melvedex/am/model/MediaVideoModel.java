package com.melvedex.am.model;

/**
 * One item of an RSS video feed, filled field by field by VideoFeedHandler: the same fields as an
 * audio feed item, with audioLink holding the video url from the item's media content.
 */
public class MediaVideoModel extends MediaAudioModel {
}
