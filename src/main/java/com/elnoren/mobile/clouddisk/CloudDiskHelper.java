/*
 * Classifies cloud disk entries by file extension, and builds thumbnail URLs and resources. Every
 * kind check goes through isFileOf, which normalises the extension and looks it up in one fixed
 * list. The extension is the suffix field or, failing that, the text after the last dot of the
 * name, with a leading dot removed and lower-cased. An entry whose isfile flag is false counts as
 * a folder. isOtherFile covers files that match no list.
 */
package com.elnoren.mobile.clouddisk;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.forward.ForwardResourceBuilder;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.study.account.model.Account;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Kinds of cloud disk files, told by their suffix (or, without one, by the extension of their
 * name); an entry not marked as a file is a folder.
 */
public class CloudDiskHelper {
    /**
     * Lists hold lower-case extensions without a dot, since extension() normalises to that form
     * before the lookup.
     */
    private static final List<String> AUDIO = Arrays.asList("mp3", "wma", "wav", "amr", "m4a",
            "ape", "midi", "mid", "aac", "ogg", "flac", "rm", "cd");
    private static final List<String> ARCHIVE = Arrays.asList("zip", "rar", "7z", "tar", "gz",
            "bz2");
    private static final List<String> IMAGE = Arrays.asList("png", "jpg", "jpeg", "bmp", "gif",
            "webp");
    private static final List<String> DOCUMENT = Arrays.asList("doc", "docx", "ppt", "pptx",
            "xls", "xlsx", "xlt", "xlsm", "txt", "wps", "rtf");
    private static final List<String> PDF = Arrays.asList("pdf");
    private static final List<String> VIDEO = Arrays.asList("mp4", "avi", "mov", "wmv", "mkv",
            "flv", "rmvb", "vob", "m4v", "f4v", "mpg", "mpeg", "3gp", "3gpp");

    public static boolean isAudio(YunPan file) {
        return isFileOf(file, AUDIO);
    }

    public static boolean isArchive(YunPan file) {
        return isFileOf(file, ARCHIVE);
    }

    public static boolean isImage(YunPan file) {
        return isFileOf(file, IMAGE);
    }

    public static boolean isDocument(YunPan file) {
        return isFileOf(file, DOCUMENT);
    }

    public static boolean isPdf(YunPan file) {
        return isFileOf(file, PDF);
    }

    public static boolean isVideo(YunPan file) {
        return isFileOf(file, VIDEO);
    }

    public static boolean isFolder(YunPan file) {
        return !file.isIsfile();
    }

    /** A file of none of the kinds above. */
    public static boolean isOtherFile(YunPan file) {
        // Also requires isIsfile, so a folder is not reported as other. A file with no extension
        // yields an empty string, which matches no list and lands here.
        return file.isIsfile() && !isAudio(file) && !isArchive(file) && !isImage(file)
                && !isDocument(file) && !isPdf(file) && !isVideo(file);
    }

    /** The thumbnail URL asking for the given size and JPEG quality. */
    public static String getThumbnailUrl(String thumbnail, int width, int height, int quality) {
        // Appends with & when the URL already has a query, else with ?. For example, "a.jpg" with
        // 100, 80, 90 gives "a.jpg?w=100&h=80&q=90".
        return thumbnail + (thumbnail.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height
                + "&q=" + quality;
    }

    /** The resource form of a file, owned by the given account. */
    public static Resource toResource(CloudDiskFile1 file, Account account) {
        return ForwardResourceBuilder.getInstance().buildCloudDiskResource(file, account);
    }

    private static boolean isFileOf(YunPan file, List<String> suffixes) {
        return suffixes.contains(extension(file));
    }

    private static String extension(YunPan file) {
        String suffix = file.getSuffix();
        // Falls back to the name only when the suffix is null or empty. A name without a dot, e.g.
        // "README", gives an empty extension.
        if (suffix == null || suffix.length() == 0) {
            String name = file.getName();
            int dot = name == null ? -1 : name.lastIndexOf('.');
            suffix = dot < 0 ? "" : name.substring(dot + 1);
        }
        // Strips one leading dot so ".PDF" and "pdf" both match. Locale.ROOT keeps lower-casing
        // independent of the device language.
        if (suffix.startsWith(".")) {
            suffix = suffix.substring(1);
        }
        return suffix.toLowerCase(Locale.ROOT);
    }
}
