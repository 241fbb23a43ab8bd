package com.elnoren.mobile.note;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A note's content text split into items: text pieces and images. An image is an
 * {@code <img .../>} tag whose attributes give its code ("code"), picture ("src") and thumbnail
 * ("litimg", else the picture).
 */
public class ContentItems {
    /**
     * The \b keeps tags such as <imgx> out. Group 1 is everything between the tag name and '>',
     * including a trailing '/'.
     */
    private static final Pattern IMG_TAG = Pattern.compile("<img\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    /**
     * Names may contain '-'. Only quoted values match, so unquoted attributes are ignored.
     */
    private static final Pattern ATTR = Pattern.compile("([\\w-]+)\\s*=\\s*[\"']([^\"']*)[\"']");
    /**
     * Tags that end a visual line: br, and the closing tags of p, div, li and headings.
     */
    private static final Pattern LINE_END = Pattern.compile("<(br|/p|/div|/li|/h\\d)\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    /**
     * Each item is either a String or a NoteImage, kept in content order.
     */
    private final List<Object> items = new ArrayList<>();

    public ContentItems(Context context) {
    }

    public void setContentText(String text) {
        // Cleared first so a null text leaves nothing from the previous call.
        items.clear();
        if (text == null) {
            return;
        }
        Matcher m = IMG_TAG.matcher(text);
        int start = 0;
        while (m.find()) {
            // Adjacent images add no empty text item between them. For example, "a<img src='x'/>b"
            // gives ["a", image, "b"].
            if (m.start() > start) {
                items.add(text.substring(start, m.start()));
            }
            items.add(toImage(m.group(1)));
            start = m.end();
        }
        if (start < text.length()) {
            items.add(text.substring(start));
        }
    }

    private static NoteImage toImage(String attributes) {
        NoteImage image = new NoteImage();
        Matcher m = ATTR.matcher(attributes);
        while (m.find()) {
            // Names are compared in lower case, so CODE= and code= both match. A repeated
            // attribute keeps its last value.
            String name = m.group(1).toLowerCase();
            if (name.equals("code")) {
                image.setCode(m.group(2));
            } else if (name.equals("src")) {
                image.setImgUrl(m.group(2));
            } else if (name.equals("litimg")) {
                image.setLitimg(m.group(2));
            }
        }
        // Without a litimg, the thumbnail is the full picture, which may itself be null.
        if (image.getLitimg() == null) {
            image.setLitimg(image.getImgUrl());
        }
        return image;
    }

    /** The images in content order. */
    public List<NoteImage> getAllNoteImages() {
        List<NoteImage> images = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof NoteImage) {
                images.add((NoteImage) item);
            }
        }
        return images;
    }

    /**
     * The first non-blank line of text, trimmed, or null if there is none; br and block end tags
     * end a line, other tags are dropped.
     */
    public String createTitle() {
        // Only text items are read, so content made only of images has no title.
        for (Object item : items) {
            if (item instanceof String) {
                // Line ends become \n before the other tags are stripped. For example,
                // "<p>Hi</p><p>x</p>" becomes "Hi\nx\n", and the title is "Hi".
                String text = TAG.matcher(LINE_END.matcher((String) item).replaceAll("\n")).replaceAll("");
                for (String line : text.split("\n")) {
                    String title = line.trim();
                    if (!title.isEmpty()) {
                        return title;
                    }
                }
            }
        }
        return null;
    }
}
