/*
 * SAX content handler that turns an RSS-style feed into a list of MediaAudioModel items.
 * startDocument creates the list and the text buffer. startElement opens an item or marks a text
 * field as active, and reads url attributes for links and thumbnails. characters collects text
 * only while inside an item with a field active, and endElement trims that text into the matching
 * setter, clears the buffer and adds each finished item to the list returned by getList.
 */
package com.melvedex.am.handler;

import com.melvedex.am.model.MediaAudioModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AudioFeedHandler extends DefaultHandler {
    /**
     * Created in startDocument, so getList returns null before any parse has started.
     */
    private List<MediaAudioModel> audioList;
    private MediaAudioModel audioItem;
    private boolean isItem = false;
    /**
     * True while a text field is open; it is cleared at the end of each field so whitespace
     * between fields is not collected.
     */
    private boolean ctElement = false;
    private StringBuffer feedBuffer;

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Both flags must hold, so a title or description outside any item, such as the channel's
        // own, is dropped.
        if (ctElement) {
            if (isItem) {
                // SAX may split one text node across several calls, so text is appended and only
                // read at the element's end. For example, chunks " Hello" and " world " are joined
                // and trimmed to "Hello world".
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
        // Matches on local name only, so with a namespace-aware reader a prefixed element with the
        // same local part also matches.
        if (localName.equals("title") && isItem) {
            audioItem.setTitle(feedBuffer.toString().trim());
            ctElement = false;
            feedBuffer.setLength(0);
        } else if (localName.equals("author") && isItem) {
            audioItem.setAuthor(feedBuffer.toString().trim());
            ctElement = false;
            feedBuffer.setLength(0);

        } else if (localName.equals("description") && isItem) {
            audioItem.setDescription(feedBuffer.toString().trim());
            ctElement = false;
            feedBuffer.setLength(0);

        } else if (localName.equals("pubDate") && isItem) {
            audioItem.setPubDate(feedBuffer.toString().trim());
            ctElement = false;
            feedBuffer.setLength(0);

        } else if (localName.equals("category") && isItem) {
            audioItem.setCategory(feedBuffer.toString().trim());
            ctElement = false;
            feedBuffer.setLength(0);

        } else if (localName.equals("duration") && isItem) {
            audioItem.setDuration(feedBuffer.toString().trim());
            ctElement = false;
            feedBuffer.setLength(0);
        } else if (localName.equalsIgnoreCase("item") && isItem) {
            isItem = false;
            audioList.add(audioItem);
            feedBuffer.setLength(0);
        }
        super.endElement(uri, localName, qName);
    }

    @Override
    public void startDocument() throws SAXException {
        audioList = new ArrayList<MediaAudioModel>();
        feedBuffer = new StringBuffer();
        super.startDocument();

    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // A new model is created for each item, so fields from the previous item do not carry
        // over.
        if (localName.equals("item")) {
            isItem = true;
            audioItem = new MediaAudioModel();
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
        } else if (localName.equals("feedburner:origEnclosureLink")) {
            ctElement = true;
        } else if (localName.equals("content") && isItem) {
            String attribute = attributes.getValue("url");
            audioItem.setAudioLink(attribute);
        } else if (localName.equals("enclosure") && isItem) {
            String attribute = attributes.getValue("url");
            audioItem.setAudioLink(attribute);
        } else if (localName.equals("thumbnail") && isItem) {
            String attribute = attributes.getValue("url");
            try {
                audioItem.setThumbnail(attribute);
            } catch (Exception e) {
                audioItem.setThumbnail("");
            }

        }
        super.startElement(uri, localName, qName, attributes);
    }

    public List<MediaAudioModel> getList() {
        return audioList;
    }

}
