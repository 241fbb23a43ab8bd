/*
 * Converts app Resource objects to and from a JSON array of display entries, and builds Resource
 * lists from cloud-disk files and notes. toResourceJson picks title, logo, subtitle and
 * resourceType from the concrete type of each Resource's contents, and stores the whole Resource,
 * serialized with Gson, under resourceData. parseResources reads only resourceData back, so the
 * display fields serve whoever consumes the string and are never needed to rebuild a Resource.
 * fromNotes writes note resources with cataid 100000021, one of the two cataids whose content
 * getFirstImageUrl reads.
 */
package com.elnoren.mobile.fanya;

import android.content.Context;

import com.elnoren.fanya.common.model.ExcellentCourse;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.clouddisk.CloudDiskHelper;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.group.SourceConfig;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.bean.MicroCourse;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResNotice;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源json数据生成器
 *
 */
public class ResourceJsonBuilder {

    /**
     * Values written under resourceType. The small values mark the non-file kinds set in
     * toResourceJson, values from 1001 up mark cloud-disk file kinds, and TYPE_UNKNOWN is used
     * when no file check matches.
     */
    public static final int TYPE_UNKNOWN = 1000;
    public static final int TYPE_APP_INFO = 1;
    public static final int TYPE_RSS_CHANNEL = 1;
    public static final int TYPE_TOPIC = 3;
    public static final int TYPE_NOTE = 4;
    public static final int TYPE_WEB_CONTENT = 5;

    public static final int TYPE_DOC = 1001;
    public static final int TYPE_VIDEO_FILE = 1002;
    public static final int TYPE_AUDIO_FILE = 1003;
    public static final int TYPE_IMAGE_FILE = 1004;
    public static final int TYPE_ARCHIVE_FILE = 1005;
    public static final int TYPE_OTHER_FILE = 1006;
    public static final int TYPE_FOLDER_FILE = 1007;
    public static final int TYPE_PDF_FILE = 1008;
    public static final int TYPE_SLIDE_FILE = 1009;
    public static final int TYPE_SHEET_FILE = 1010;
    public static final int TYPE_TEXT_FILE = 1011;

    /**
     * Walks the list once and appends one JSON object for each Resource whose contents match a
     * handled type. FolderInfo and any unmatched type add nothing, so the array can be shorter
     * than the input. A key appears only when its branch sets it, and org.json leaves a key out
     * when it is put with a null value. Any exception, including one from a null list or a null
     * element, is printed, and the whole call then returns null rather than a partial array.
     */
    public static String toResourceJson(List<Resource> data) {
        try {
            JSONArray resourceArray = new JSONArray();

            for (Resource resource : data) {
                JSONObject resJson = new JSONObject();
                Object obj = resource.getContents();

                if (obj instanceof AppInfo) {
                    AppInfo info = (AppInfo) obj;

                    resJson.put("title", info.getName());
                    resJson.put("logo", info.getLogoUrl());

                    // Only cataids 100000001 and 100000006, read here from the AppInfo itself, get
                    // a subtitle and a resourceType: author for the first and unit for the second.
                    // Other AppInfo entries carry just title, logo and data.
                    if (StringUtils.isEqual(info.getCataId(), "100000001")) {
                        resJson.put("subtitle", info.getAuthor());
                        resJson.put("resourceType", TYPE_APP_INFO);
                    } else if (StringUtils.isEqual(info.getCataId(), "100000006")) {
                        resJson.put("subtitle", info.getUnit());
                        resJson.put("resourceType", TYPE_APP_INFO);
                    }

                    // The whole Resource, not just its contents, is serialized so that
                    // parseResources can rebuild it; every branch below does the same.
                    resJson.put("resourceData", GsonHolder.get().toJson(resource));
                    resourceArray.put(resJson);

                } else if (obj instanceof RssChannelInfo) {
                    RssChannelInfo channelInfo = (RssChannelInfo) obj;
                    resJson.put("title", channelInfo.getChannel());
                    resJson.put("logo", channelInfo.getImgUrl());

                    // Unlike the AppInfo branch, this reads the cataid from the Resource, and it
                    // never sets resourceType. For 100000012 the subtitle counts episodes, so 12
                    // gives 共12集.
                    if (StringUtils.isEqual(resource.getCataid(), "100000011")) {
                        resJson.put("subtitle", channelInfo.getVideoOwner());
                    } else if (StringUtils.isEqual(resource.getCataid(), "100000012")) {
                        resJson.put("subtitle", "共" + channelInfo.getEpisode() + "集");
                    }
                    resJson.put("resourceData", GsonHolder.get().toJson(resource));
                    resourceArray.put(resJson);

                } else if (obj instanceof FolderInfo) {
                    // 文件夹不加入结果

                } else if (obj instanceof ResVideo) {
                    ResVideo res = (ResVideo) obj;
                    resJson.put("title", res.getTitle());
                    resJson.put("logo", res.getImgUrl());
                    resJson.put("subtitle", res.getCreator());
                    resJson.put("resourceData", GsonHolder.get().toJson(resource));
                    resourceArray.put(resJson);

                } else if (obj instanceof ResWeb) {
                    ResWeb resWeb = (ResWeb) obj;
                    resJson.put("title", resWeb.getResTitle());
                    resJson.put("logo", resWeb.getResLogo());
                    // Without a SourceConfig the entry keeps only title, logo and data.
                    SourceConfig sfg = resWeb.getSourceConfig();
                    if (sfg != null) {
                        if (StringUtils.isEqual(resWeb.getSourceConfig().getCataid(), "100000001")) {
                            // Puts a dot between author and magazine name only when both are
                            // present: author A and name M give A.M, while M alone gives M.
                            String subtitle = "";
                            if (!StringUtils.isEmpty(sfg.getAuthor())) {
                                subtitle += sfg.getAuthor();
                            }
                            if (!StringUtils.isEmpty(sfg.getMagname())) {
                                if (!StringUtils.isEmpty(subtitle)) {
                                    subtitle += ".";
                                }
                                subtitle += sfg.getMagname();
                            }
                            resJson.put("subtitle", subtitle);
                            resJson.put("resourceType", TYPE_APP_INFO);
                        } else if (StringUtils.isEqual(resWeb.getSourceConfig().getCataid(), "100000006")) {
                            // Builds a citation line in which each piece is added only when it is
                            // non-empty, and the colon before the page is added only when
                            // something comes before it. Author A, name M, year Y, issue 3 and
                            // page 12-15 give A.M,Y(3):12-15.
                            String subtitle = "";
                            if (!StringUtils.isEmpty(sfg.getAuthor())) {
                                subtitle = sfg.getAuthor() + ".";
                            }
                            if (!StringUtils.isEmpty(sfg.getMagname())) {
                                subtitle += sfg.getMagname() + ",";
                            }
                            if (!StringUtils.isEmpty(sfg.getYear())) {
                                subtitle += sfg.getYear();
                            }
                            if (!StringUtils.isEmpty(sfg.getIssue())) {
                                subtitle += "(" + sfg.getIssue() + ")";
                            }
                            if (!StringUtils.isEmpty(sfg.getPage())) {
                                if (!StringUtils.isEmpty(subtitle)) {
                                    subtitle += ":";
                                }
                                subtitle += sfg.getPage() + ".";
                            }
                            resJson.put("subtitle", subtitle);
                            resJson.put("resourceType", TYPE_APP_INFO);
                        } else if (resource != null && StringUtils.isEqual(resource.getCataid(),
                                "100000015")) {
                            // This case is reached only when the SourceConfig cataid matched
                            // neither case above, and it tests the Resource's cataid instead; the
                            // text content becomes the subtitle.
                            resJson.put("subtitle", resWeb.getResContent());
                            resJson.put("resourceType", TYPE_WEB_CONTENT);
                        }
                    }
                    resJson.put("resourceData", GsonHolder.get().toJson(resource));
                    resourceArray.put(resJson);
                } else if (obj instanceof Region) {
                    Region res = (Region) obj;
                    resJson.put("title", res.getName());
                    resJson.put("logo", res.getAppLogo());
                    resJson.put("resourceData", GsonHolder.get().toJson(resource));
                    resourceArray.put(resJson);
                } else if (obj instanceof YunPan) {
                    YunPan file = (YunPan) obj;

                    // The checks run in this order and the first match wins, so a file that
                    // several helpers accept gets the earliest type; a file that both isOtherFile
                    // and isPdf accept is typed TYPE_OTHER_FILE.
                    if (CloudDiskHelper.isAudio(file)) {
                        resJson.put("resourceType", TYPE_AUDIO_FILE);
                    } else if (CloudDiskHelper.isArchive(file)) {
                        resJson.put("resourceType", TYPE_ARCHIVE_FILE);
                    } else if (CloudDiskHelper.isImage(file)) {
                        resJson.put("resourceType", TYPE_IMAGE_FILE);
                    } else if (CloudDiskHelper.isDocument(file)) {
                        resJson.put("resourceType", TYPE_DOC);
                    } else if (CloudDiskHelper.isOtherFile(file)) {
                        resJson.put("resourceType", TYPE_OTHER_FILE);
                    } else if (CloudDiskHelper.isPdf(file)) {
                        resJson.put("resourceType", TYPE_PDF_FILE);
                    } else if (CloudDiskHelper.isFolder(file)) {
                        resJson.put("resourceType", TYPE_FOLDER_FILE);
                    } else if (CloudDiskHelper.isVideo(file)) {
                        resJson.put("resourceType", TYPE_VIDEO_FILE);
                    } else {
                        resJson.put("resourceType", TYPE_UNKNOWN);
                    }

                    resJson.put("title", file.getName());
                    String thumbnail = file.getThumbnail();
                    // An empty thumbnail gives an empty logo string, not a missing logo key.
                    String logo = "";
                    if (!StringUtils.isEmpty(thumbnail)) {
                        logo = CloudDiskHelper.getThumbnailUrl(thumbnail, 100, 100, 50);
                    }
                    resJson.put("logo", logo);
                    resJson.put("resourceData", GsonHolder.get().toJson(resource));
                    resourceArray.put(resJson);

                } else if (obj instanceof ResTopic) {
                    resJson.put("title", ((ResTopic) obj).getTitle());
                    // getFirstImageUrl returns a URL only for cataids 100000020 and 100000021; for
                    // any other cataid it returns null, and the logo key is left out.
                    resJson.put("logo", getFirstImageUrl(resource));
                    resJson.put("resourceType", TYPE_TOPIC);
                    resJson.put("resourceData", GsonHolder.get().toJson(resource));
                    resourceArray.put(resJson);

                } else if (obj instanceof ResNote) {
                    resJson.put("title", ((ResNote) obj).getTitle());
                    // Resources built by fromNotes carry cataid 100000021, so their logo comes
                    // from the first entry of the imgs array in their content.
                    resJson.put("logo", getFirstImageUrl(resource));
                    resJson.put("resourceType", TYPE_NOTE);
                    resJson.put("resourceData", GsonHolder.get().toJson(resource));
                    resourceArray.put(resJson);

                } else if (obj instanceof NoteBook) {
                    NoteBook res = (NoteBook) obj;
                    resJson.put("title", res.getName());
                    resJson.put("subtitle", res.getIntroduce());
                    resJson.put("resourceData", GsonHolder.get().toJson(resource));
                    resourceArray.put(resJson);

                } else if (obj instanceof MicroCourse) {
                    MicroCourse res = (MicroCourse) obj;
                    resJson.put("title", res.getTitle());
                    resJson.put("logo", res.getCover());
                    resJson.put("subtitle", res.getDescription());
                    resJson.put("resourceData", GsonHolder.get().toJson(resource));
                    resourceArray.put(resJson);

                } else if (obj instanceof ResNotice) {
                    ResNotice res = (ResNotice) obj;
                    resJson.put("title", res.getTitle());
                    resJson.put("logo", res.getLogo());
                    resJson.put("subtitle", res.getCreaterName());
                    resJson.put("resourceData", GsonHolder.get().toJson(resource));
                    resourceArray.put(resJson);

                } else if (obj instanceof ExcellentCourse) {
                    ExcellentCourse res = (ExcellentCourse) obj;
                    resJson.put("title", res.getName());
                    resJson.put("logo", res.getImageurl());
                    resJson.put("subtitle", res.getTeacherfactor());
                    resJson.put("resourceData", GsonHolder.get().toJson(resource));
                    resourceArray.put(resJson);
                }
            }
            // Reached only when every entry was processed without an exception.
            return resourceArray.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The Resources held under resourceData by a toResourceJson array, in order. Entries without
     * resourceData are skipped; empty or invalid JSON gives an empty list.
     */
    public static List<Resource> parseResources(String data) {
        List<Resource> resources = new ArrayList<>();
        if (StringUtils.isEmpty(data)) {
            return resources;
        }
        try {
            JSONArray resourceArray = new JSONArray(data);
            for (int i = 0; i < resourceArray.length(); i++) {
                JSONObject resJson = resourceArray.optJSONObject(i);
                // optJSONObject gives null for an element that is not an object, and optString
                // gives an empty string for a missing key, so both cases fail the isEmpty check
                // and are skipped.
                String resourceData = resJson == null ? null : resJson.optString("resourceData");
                if (!StringUtils.isEmpty(resourceData)) {
                    resources.add(GsonHolder.get().fromJson(resourceData, Resource.class));
                }
            }
        } catch (JSONException e) {
            // In this block only the JSONArray constructor throws JSONException, so a top-level
            // parse failure returns the empty list.
            e.printStackTrace();
        }
        return resources;
    }


    /**
     * Returns the first entry of the imgs array in the Resource's JSON content. It returns null
     * when the cataid is neither 100000020 nor 100000021, the content is blank or cannot be
     * parsed, or imgs is missing or empty.
     */
    public static String getFirstImageUrl(Resource resource) {

        String cataid = resource.getCataid();

        String url = null;

        if ("100000020".equals(cataid) || "100000021".equals(cataid)) {
            if (StringUtils.isBlank(resource.getContent())) {
                return url;
            }

            try {
                JSONObject jsonObject = new JSONObject(resource.getContent());
                JSONArray array = jsonObject.optJSONArray("imgs");
                if (array != null && array.length() > 0) {
                    url = array.optString(0);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Converts each cloud-disk file using the current account, giving one Resource per file in
     * input order; null or empty input gives an empty list.
     */
    public static List<Resource> toResources(ArrayList<CloudDiskFile1> diskFileList) {

        List<Resource> resources = new ArrayList<>();
        if (diskFileList != null && !diskFileList.isEmpty()) {
            for (CloudDiskFile1 diskFile : diskFileList) {
                Resource res = CloudDiskHelper.toResource(diskFile, AccountManager.getInstance().getAccount());
                resources.add(res);
            }
        }
        return resources;
    }


    /**
     * Wraps each Note as a Resource with cataid 100000021, keyed by the note cid, whose content is
     * a ResNote serialized with Gson. A null note still adds an empty Resource, so output index i
     * always matches input index i. The creator id and name come from the current account, which
     * is read for each note.
     */
    public static List<Resource> fromNotes(Context context, ArrayList<Note> resList) {

        List<Resource> resources = new ArrayList<>();
        if (resList != null && !resList.isEmpty()) {
            for (Note note : resList) {
                Resource resource = new Resource();
                if (note != null) {
                    ResNote res = new ResNote();
                    res.setCreaterId(AccountManager.getInstance().getAccount().getPuid());
                    res.setCreaterName(AccountManager.getInstance().getAccount().getName());

                    /** 笔记CID */
                    res.setCid(note.getCid());

                    // Collects the small-image value of each NoteImage, then keeps at most the
                    // first five; eight images keep indices 0 to 4.
                    List<String> imgs = new ArrayList<>();
                    List<NoteImage> noteImages = note.getImgs();
                    if (noteImages != null) {
                        for (NoteImage noteImage : noteImages) {
                            imgs.add(noteImage.getLitimg());
                        }
                    }
                    if (imgs.size() > 5) {
                        imgs = imgs.subList(0, 5);
                    }
                    res.setImgs(imgs);

                    // A null or empty title falls back to a fixed placeholder, so every ResNote
                    // built here has a title.
                    String title = note.getNoteTitle(context);
                    if (StringUtils.isEmpty(title)) {
                        title = "未命名笔记";
                    }
                    res.setTitle(title);
                    res.setShareUrl(note.getShareUrl());

                    resource.setKey(note.getCid());
                    resource.setCataid("100000021");
                    resource.setContent(GsonHolder.get().toJson(res));
                }
                resources.add(resource);
            }
        }
        return resources;
    }


    /**
     * 支持的文件类型
     */
    public static List<String> getSupportedExtensions() {
        // Builds a new mutable list on each call, so a caller can add to it without affecting
        // later calls.
        List<String> resList = new ArrayList<>();

        resList.addAll(Arrays.asList("pptx", "ppt", "doc", "docx", "pdf", "xlsx",
                "xlt", "xlsm", "xls",
                "mov", "avi", "wmv", "mp4", "mkv",
                "vob", "flv", "rmvb", "vob", "m4v", "f4v", "mpg", "3gp",
                "amr", "mp3", "wma", "rm", "midi", "ape", "wav", "cd",
                "3gpp", "m4a", "png", "jpg", "jpeg", "bmp", "gif"));

        return resList;
    }
}
