/*
 * SAX content handler that collects each item of a video feed into a MediaVideoModel and exposes
 * the list through getList. It follows the same flow as the audio feed handler. An item start
 * creates a model, a field start sets ctElement, characters buffers text inside items, and each
 * field end trims the buffer into a setter. Links come only from a content element's url
 * attribute, stored through setAudioLink.
 */
package com.melvedex.am.handler;

import com.melvedex.am.model.MediaVideoModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VideoFeedHandler extends DefaultHandler {
    private List<MediaVideoModel> videoList;
    private MediaVideoModel vedioItem;
    /**
     * Set from an item's start until its end, so field text outside items is ignored.
     */
    private boolean isItem = false;
    private boolean ctElement = false;
    private StringBuffer feedBuffer;

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (ctElement) {
            if (isItem) {
                // Text may arrive in several chunks for one element, so it is appended and read
                // once at the element's end.
                feedBuffer.append(ch, start, length);
            }
        }
        super.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
       
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (localName.equals("title") && isItem) {
            vedioItem.setTitle(feedBuffer.toString().trim());
            ctElement = false;
            // Clearing the flag and the buffer after each field keeps whitespace between fields
            // out of the next value.
            feedBuffer.setLength(0);
        } else if (localName.equals("author") && isItem) {
            vedioItem.setAuthor(feedBuffer.toString().trim());
            ctElement = false;
            feedBuffer.setLength(0);
        } else if (localName.equals("description") && isItem) {
            vedioItem.setDescription(feedBuffer.toString().trim());
            ctElement = false;
            feedBuffer.setLength(0);
        } else if (localName.equals("pubDate") && isItem) {
            vedioItem.setPubDate(feedBuffer.toString().trim());
            ctElement = false;
            feedBuffer.setLength(0);
        } else if (localName.equals("category") && isItem) {
            vedioItem.setCategory(feedBuffer.toString().trim());
            ctElement = false;
            feedBuffer.setLength(0);
        } else if (localName.equals("duration") && isItem) {
            vedioItem.setDuration(feedBuffer.toString().trim());
            ctElement = false;
            feedBuffer.setLength(0);
        } else if (localName.equalsIgnoreCase("item") && isItem) {
            isItem = false;
            // Finished items are appended in document order, and no field is required for an item
            // to be added.
            videoList.add(vedioItem);
            feedBuffer.setLength(0);
        }
        super.endElement(uri, localName, qName);
    }

    @Override
    public void startDocument() throws SAXException {
        videoList = new ArrayList<MediaVideoModel>();
        feedBuffer = new StringBuffer();
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {

        if (localName.equals("item")) {
            isItem = true;
            // A fresh model for each item keeps one item's fields from leaking into the next.
            vedioItem = new MediaVideoModel();
        } else if (localName.equals("title")) {
            ctElement = true;
        } else if (localName.equals("author")) {
            ctElement = true;
        } else if (localName.equals("description")) {
            ctElement = true;
        } else if (localName.equals("pubDate")) {
            ctElement = true;
        } else if (localName.equals("category")) {
            ctElement = true;
        } else if (localName.equals("duration")) {
            ctElement = true;
        } else if (localName.equals("content") && isItem) {
            String attribute = attributes.getValue("url");
            vedioItem.setAudioLink(attribute);
        } else if (localName.equals("thumbnail") && isItem) {
            // getValue returns null when the attribute is absent; the catch stores an empty string
            // if the setter throws NullPointerException.
            String attribute = attributes.getValue("url");
            try {
                vedioItem.setThumbnail(attribute);
            } catch (NullPointerException e) {
                vedioItem.setThumbnail("");
            }
        }
        super.startElement(uri, localName, qName, attributes);
    }

    public List<MediaVideoModel> getList() {
        return videoList;
    }
}
