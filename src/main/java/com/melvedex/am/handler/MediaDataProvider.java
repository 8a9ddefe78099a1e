/*
 * Parses a remote media feed into audio or video models using a namespace-aware SAX reader with
 * external entity resolution turned off where supported. Both public methods follow the same steps
 * and return null on any configuration, parse or I/O failure, so callers must check for null as
 * well as for an empty list.
 */
package com.melvedex.am.handler;

import com.melvedex.am.model.MediaAudioModel;
import com.melvedex.am.model.MediaVideoModel;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class MediaDataProvider {

    public static List<MediaAudioModel> getAudioList(String feedUrl) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes the handlers receive prefix-free local names, which is
            // what their element matching compares against.
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            AudioFeedHandler handler = new AudioFeedHandler();
            XMLReader xmlReader = saxParser.getXMLReader();
            disableExternalEntities(xmlReader);
            xmlReader.setContentHandler(handler);
            // The string is used as a system identifier, so the parser itself opens and reads the
            // URL.
            xmlReader.parse(new InputSource(feedUrl));
            List<MediaAudioModel> audioList = handler.getList();
            return audioList;
        } catch (ParserConfigurationException | SAXException
                | IOException e) {
        }
        // Reached only after an exception; the failure is discarded and null is returned instead
        // of a partial list.
        return null;
    }

    public static List<MediaVideoModel> getVideoList(String feedUrl) {

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            VideoFeedHandler handler = new VideoFeedHandler();
            XMLReader xmlReader = saxParser.getXMLReader();
            disableExternalEntities(xmlReader);
            xmlReader.setContentHandler(handler);
            xmlReader.parse(new InputSource(feedUrl));
            List<MediaVideoModel> videoList = handler.getList();
            return videoList;
        } catch (ParserConfigurationException | SAXException
                | IOException e) {
        }
        return null;
    }

    // Turns off external entity resolution where the parser supports it.
    private static void disableExternalEntities(XMLReader xmlReader) {
        try {
            xmlReader.setFeature(
                    "http://xml.org/sax/features/external-general-entities",
                    false);
            // If the first setFeature call throws, this one is never attempted.
            xmlReader.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities",
                    false);
        } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
            // the parser does not offer these features
        }
    }

}
