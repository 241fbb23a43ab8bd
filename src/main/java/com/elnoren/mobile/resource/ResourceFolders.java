/*
 * Converts between stored Resource records and the typed objects the app works with, choosing the
 * conversion by the catalog id string each Resource carries. Reading goes through parseContent,
 * which picks a converter per catalog id and parses the Resource's JSON content with org.json or
 * Gson, or through parseByCataid, which yields RssCollectionsInfo values for four channel
 * catalogs. Writing goes the other way: wrapAsResource, fromAppInfo, fromChannelInfo,
 * fromFolderInfo and fromGroup build a Resource with a catalog id, key and JSON content. Every
 * member is static, and the only static data is the two tables used when a Group is written back.
 * Most converters catch parse errors, print them and return whatever was filled in before the
 * failure.
 */
package com.elnoren.mobile.resource;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.ExcellentCourse;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.app.AppInfoParser;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.ui.ResCourseTask;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.study.account.model.Account;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.TextChecks;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers; no instance is needed and no method keeps state between calls.
 */
@NBSInstrumented
public class ResourceFolders {

	/**
	 * Keys that groupToJson strips from a Group's Gson JSON before it is stored as Resource
	 * content; a name absent from the JSON is simply skipped. Any field added here also disappears
	 * from what toGroup later reads back for that record.
	 */
	public static final String[] groupFieldNames = new String[] { "folderId",
			"groupAuth", "isCheck", "ispublic", "lastTopic", "lastUpdateTime",
			"logo", "mem_count", "status_join", "top", "topic_Count",
			"nowTime", "notice", "check", "groupUnReadMsgCount", "joinState",
			"source","fid"};

	/**
	 * Defaults that groupToJson drops when the serialized Group holds an equal value, so an stype
	 * of 0 is not written at all. Built as an anonymous HashMap subclass whose initializer block
	 * adds the single entry.
	 */
	public static final Map<String, Object> groupDefaultValues = new HashMap<String, Object>() {
		{
			put("stype", 0);
		}
	};

	/**
	 * Maps a Resource to an RssCollectionsInfo for catalog ids 100000005, 100000008, 100000011 and
	 * 100000012, or to an AppInfo when ResourceCatalog.isEmpty accepts the id. Any other id,
	 * including 100000002, gives null.
	 */
	public static Object parseByCataid(Resource resource) {
		Object obj = null;
		if (ResourceCatalog.isEmpty(resource.getCataid())) {
			obj = toAppInfo(resource);
		} else if (resource.getCataid().equals("100000002")) {
			// no collection conversion for this catalog
		} else if (resource.getCataid().equals("100000005")) {
			return toNewsCollection(resource);
		} else if (resource.getCataid().equals("100000008")) {
			return toCatalogCollection(resource);
		} else if (resource.getCataid().equals("100000011")) {
			return toVideoCollection(resource);
		} else if (resource.getCataid().equals("100000012")) {
			return toAudioCollection(resource);
		}

		return obj;
	}

	/**
	 * Reads otherConfig.authorPuid from a Resource's JSON content. Returns null when the content
	 * is empty, when otherConfig is missing or not an object, or when the JSON cannot be parsed;
	 * returns an empty string when otherConfig exists without authorPuid, since optString falls
	 * back to "".
	 */
	public static String parseAuthorPuid(String content) {
		try {
			if (!StringUtils.isEmpty(content)) {
				JSONObject jsonObject = NBSJSONObjectInstrumentation
						.init(content);
				JSONObject jOtherConfig = jsonObject
						.optJSONObject("otherConfig");
				if (jOtherConfig != null) {
					return jOtherConfig.optString("authorPuid");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Copies owner and unit id from the Resource, then lets AppInfoParser fill the rest from the
	 * content JSON. On a JSONException the AppInfo is still returned, with only owner and unit id
	 * set.
	 */
	public static AppInfo toAppInfo(Resource resource) {
		AppInfo appInfo = new AppInfo();
		appInfo.setOwner(resource.getOwner());
		appInfo.setUnitId(resource.getUnitId());
		try {
			JSONObject jObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			AppInfoParser.parse(jObj, appInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	/**
	 * Collection entry for catalog 100000011 with resourceType 3, the same code toVideoChannel and
	 * fromChannelInfo use for this catalog. The content's seriesId goes into cateName, replacing
	 * the catalog name newCollectionInfo copied, and author goes into abstracts.
	 */
	private static RssCollectionsInfo toVideoCollection(Resource resource) {
		RssCollectionsInfo collectionsInfo = newCollectionInfo(resource);
		try {
			JSONObject jObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			collectionsInfo.setSiteId(jObj.optString("dxid"));
			collectionsInfo.setSiteName(jObj.optString("videoName"));
			collectionsInfo.setCateName(jObj.optString("seriesId"));
			collectionsInfo.setCover(jObj.optString("cover"));
			collectionsInfo.setAbstracts(jObj.optString("author"));
			collectionsInfo.setResourceType(3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collectionsInfo;
	}

	/**
	 * Collection entry for catalog 100000012 with resourceType 4; itemCount becomes the episode
	 * count, 0 when absent because optInt defaults to 0.
	 */
	private static RssCollectionsInfo toAudioCollection(Resource resource) {
		RssCollectionsInfo collectionsInfo = newCollectionInfo(resource);
		try {
			JSONObject jObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			collectionsInfo.setSiteId(jObj.optString("dxid"));
			collectionsInfo.setSiteName(jObj.optString("audioName"));
			collectionsInfo.setAudioEpisode(jObj.optInt("itemCount"));
			collectionsInfo.setResourceType(4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collectionsInfo;
	}

	/**
	 * Collection entry for catalog 100000008 with resourceType 5; cataid and cataName from the
	 * content replace the Resource's own catalog values that newCollectionInfo set first.
	 */
	private static RssCollectionsInfo toCatalogCollection(Resource resource) {
		RssCollectionsInfo collectionsInfo = newCollectionInfo(resource);
		try {
			JSONObject jObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			collectionsInfo.setCateId(jObj.optString("cataid"));
			collectionsInfo.setCateName(jObj.optString("cataName"));
			collectionsInfo.setSiteId(jObj.optString("uuid"));
			collectionsInfo.setSiteName(jObj.optString("channel"));
			collectionsInfo.setLogoUrl(jObj.optString("imgUrl"));
			collectionsInfo.setResourceType(5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collectionsInfo;
	}

	/**
	 * Collection entry for catalog 100000005 with resourceType 2. The content holds two images:
	 * cover goes to cover and coverUrl to logoUrl.
	 */
	private static RssCollectionsInfo toNewsCollection(Resource resource) {
		RssCollectionsInfo collectionsInfo = newCollectionInfo(resource);
		collectionsInfo.setCateId(resource.getCataid());
		collectionsInfo.setCateName(resource.getCataName());
		try {
			JSONObject jObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			collectionsInfo.setSiteId(jObj.optString("dxid"));
			collectionsInfo.setSiteName(jObj.optString("npName"));
			collectionsInfo.setCover(jObj.optString("cover"));
			collectionsInfo.setLogoUrl(jObj.optString("coverUrl"));
			collectionsInfo.setResourceType(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collectionsInfo;
	}

	/**
	 * Common base for the four collection converters: catalog id and name, owner and unit id all
	 * come from the Resource, so they are present even when the content JSON fails to parse.
	 */
	private static RssCollectionsInfo newCollectionInfo(Resource resource) {
		RssCollectionsInfo collectionsInfo = new RssCollectionsInfo();
		collectionsInfo.setCateId(resource.getCataid());
		collectionsInfo.setCateName(resource.getCataName());
		collectionsInfo.setOwner(resource.getOwner());
		collectionsInfo.setUnitId(resource.getUnitId());
		return collectionsInfo;
	}

	/**
	 * Main reader: chooses a converter by the Resource's catalog id and returns the typed object,
	 * or null for an id no branch lists. Branches are tried in order and the first match wins. Ids
	 * 100000013 and 100000024 both give a Group through toGroup. Results range over AppInfo,
	 * Course, Clazz, RssChannelInfo, FolderInfo and other model types, so callers must check the
	 * type.
	 */
	public static Object parseContent(Resource resource) {
		Object obj = null;
		if (ResourceCatalog.isEmpty(resource.getCataid())) {
			obj = toAppInfo(resource);
		} else if (resource.getCataid().equals("100000002")) {
			// Catalog 100000002 splits on the key: a key containing "tea" anywhere, such as
			// "tea_12", yields a teacher Course with its class list; any other key yields a
			// student Clazz.
			if (resource.getKey().contains("tea")) {
				return toTeacherCourse(resource);
			}
			return toStudentClazz(resource);
		} else if (resource.getCataid().equals("100000005")) {
			return toNewsChannel(resource);
		} else if (resource.getCataid().equals("100000008")) {
			return toCatalogChannel(resource);
		} else if (resource.getCataid().equals("100000011")) {
			return toVideoChannel(resource);
		} else if (resource.getCataid().equals("100000012")) {
			return toAudioChannel(resource);
		} else if (resource.getCataid().equals("100000017")) {
			return toSubFolder(resource);
		} else if (resource.getCataid().equals("100000014")) {
			return toFolderWithId(resource);
		} else if (StringUtils.isSame(resource.getCataid(), "100000016")) {
			return toVideo(resource);
		} else if (StringUtils.isSame(resource.getCataid(), "100000015")) {
			return toWeb(resource);
		} else if (StringUtils.isSame(resource.getCataid(), "100000013")
				|| StringUtils.isSame(resource.getCataid(), "100000024")) {
			return toGroup(resource);
		} else if (StringUtils.isSame(resource.getCataid(), "100000018")) {
			return toRegion(resource);
		} else if (StringUtils.isSame(resource.getCataid(), "100000019")) {
			return toYunPan(resource);
		} else if (StringUtils.isSame(resource.getCataid(), "100000020")) {
			return toTopic(resource);
		} else if (StringUtils.isSame(resource.getCataid(), "100000021")) {
			return toNote(resource);
		} else if (StringUtils.isSame(resource.getCataid(), "100000013")) {
			return NBSGsonInstrumentation.fromJson(GsonHolder.get(), resource.getContent(), Group.class);
		} else if (StringUtils.isSame(resource.getCataid(), "100000023")) {
			return NBSGsonInstrumentation.fromJson(GsonHolder.get(), resource.getContent(), NoteBook.class);
		} else if (StringUtils.isSame(resource.getCataid(), "100000026")) {
			return NBSGsonInstrumentation.fromJson(GsonHolder.get(), resource.getContent(), ResMicroCourse.class);
		} else if (StringUtils.isSame(resource.getCataid(), "100000027")) {
			return NBSGsonInstrumentation.fromJson(GsonHolder.get(), resource.getContent(), ExcellentCourse.class);
		} else if (StringUtils.isSame(resource.getCataid(), "100000028")) {
			return NBSGsonInstrumentation.fromJson(GsonHolder.get(), resource.getContent(), ResNotice.class);
		} else if (StringUtils.isSame(resource.getCataid(), "100000027")) {
			return NBSGsonInstrumentation.fromJson(GsonHolder.get(), resource.getContent(), ExcellentCourse.class);
		} else if (StringUtils.isSame(resource.getCataid(), "100000022")) {
			return NBSGsonInstrumentation.fromJson(GsonHolder.get(), resource.getContent(), ResLive.class);
		} else if (StringUtils.isSame(resource.getCataid(), "100000032")) {
			return toClazz(resource);
		} else if (StringUtils.isSame(resource.getCataid(), "100000033")) {
			return NBSGsonInstrumentation.fromJson(GsonHolder.get(), resource.getContent(), ResCourseTask.class);
		}

		return obj;
	}

	/**
	 * Builds a Clazz with id, bbsid, chatid and name, plus a Course from the nested course data.
	 * Any exception is printed and the Clazz is returned as filled so far; if the exception comes
	 * before the course assignment, clazz.course keeps whatever a new Clazz starts with.
	 */
	public static Clazz toClazz(Resource resource) {
		Clazz clazz = new Clazz();
		Course course = new Course();
		try {
			JSONObject jsonObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			clazz.id = jsonObj.optString("id");
			clazz.bbsid = jsonObj.optString("bbsid");
			clazz.chatid = jsonObj.optString("chatid");
			clazz.name = jsonObj.optString("name");
			// Only the first entry of "course.data" is used, and the Course is attached even when
			// that array is empty or missing.
			JSONObject jCourseObj = jsonObj.optJSONObject("course");
			if (jCourseObj != null) {
				JSONArray courseArr = jCourseObj.optJSONArray("data");
				if (courseArr != null && courseArr.length() > 0) {
					JSONObject jSingleCourseObj = courseArr.optJSONObject(0);
					course.id = jSingleCourseObj.optString("id");
					// isMirror defaults to 0 when the key is absent.
					course.isMirror = jSingleCourseObj.optInt("isMirror", 0);
					course.imageurl = jSingleCourseObj.optString("imageurl");
					course.name = jSingleCourseObj.optString("name");
					course.teacherfactor = jSingleCourseObj
							.optString("teacherfactor");
				}
			}
			clazz.course = course;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return clazz;
	}

	/**
	 * Returns null for null content; otherwise ResWeb.parse decides the result, including for an
	 * empty string.
	 */
	public static Object toWeb(Resource resource) {
		if (resource.getContent() != null) {
			return ResWeb.parse(resource.getContent());
		}
		return null;
	}

	/**
	 * Fills a ResVideo field by field from the content; candownload becomes 0 and missing strings
	 * become empty strings when absent. On a parse error the empty ResVideo is returned, never
	 * null.
	 */
	private static Object toVideo(Resource resource) {
		ResVideo video = new ResVideo();
		try {
			JSONObject jObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			video.setSeriesid(jObj.optString("seriesid"));
			video.setTitle(jObj.optString("title"));
			video.setImgUrl(jObj.optString("imgUrl"));
			video.setCreator(jObj.optString("creator"));
			video.setCandownload(jObj.optInt("candownload"));
			video.setVideoItemUrl(jObj.optString("videoItemUrl"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return video;
	}

	/**
	 * Builds a teacher-side Course from the content: id with any prefix up to and including "_fy_"
	 * removed, creator id from the first person entry, the course fields, and one Clazz per entry
	 * of clazz.data. clazzList is an empty list when there are no class entries, and is attached
	 * only if nothing before that step throws.
	 */
	public static Course toTeacherCourse(Resource resource) {
		Course course = new Course();
		ArrayList<Clazz> clazzList = new ArrayList<Clazz>();
		try {
			JSONObject jsonObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			course.id = jsonObj.optString("id");
			if (!TextChecks.isEmpty(course.id)) {
				// Example: "ab_fy_9001" has "_fy_" at index 2, so substring(6) keeps "9001"; an id
				// without the marker is kept whole.
				int indexOfFY = course.id.indexOf("_fy_");
				if (indexOfFY > -1) {
					course.id = course.id.substring(indexOfFY + 4);
				}
			}
			JSONObject jPerson = jsonObj.optJSONObject("person");
			if (jPerson != null) {
				JSONArray personArr = jPerson.optJSONArray("data");
				// Only the first person entry counts; createrid stays unset when person, its data
				// array or its first entry is missing.
				JSONObject jSinglePerson = personArr == null ? null : personArr.optJSONObject(0);
				if (jSinglePerson != null) {
					course.createrid = jSinglePerson.optString("userid");
				}
			}

			// When isMirror is anything but 1, including absent (default 0), FanyaUtils.reset is
			// called with all-null arguments before the remaining fields are read.
			course.isMirror = jsonObj.optInt("isMirror", 0);
			if (course.isMirror != 1) {
				com.elnoren.fanya.common.FanyaUtils.reset(null, null, null, null, null,
						null);
			}
			course.imageurl = jsonObj.optString("imageurl");
			course.cpi = jsonObj.optString("cpi");
			course.name = jsonObj.optString("name");
			course.teacherfactor = jsonObj.optString("teacherfactor");
			course.roletype = jsonObj.optInt("roletype");
			course.bbsid = jsonObj.optString("bbsid");
			course.appData = jsonObj.optInt("appData", 0);
			JSONObject jClazzObj = jsonObj.optJSONObject("clazz");
			if (jClazzObj != null) {
				JSONArray clazzArr = jClazzObj.optJSONArray("data");
				if (clazzArr != null && clazzArr.length() != 0) {
					for (int i = 0; i < clazzArr.length(); i++) {
						// Each class entry contributes only id and chatid; its other fields stay
						// at the Clazz defaults.
						JSONObject jInfo = clazzArr.optJSONObject(i);
						Clazz clazz = new Clazz();
						clazz.id = jInfo.optString("id");
						clazz.chatid = jInfo.optString("chatid");
						clazzList.add(clazz);
					}
				}
			}

			course.clazzList = clazzList;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return course;
	}

	/**
	 * Builds a student-side Clazz and its Course from the content. Both the class id and the
	 * course id lose any prefix ending in "_fy_", traced as in toTeacherCourse, and only the first
	 * entry of course.data is used.
	 */
	public static Clazz toStudentClazz(Resource resource) {
		Clazz clazz = new Clazz();
		Course course = new Course();
		try {
			JSONObject jsonObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			String id = jsonObj.optString("id");
			clazz.isthirdaq = jsonObj.optInt("isthirdaq");
			clazz.cpi = jsonObj.optString("cpi");
			clazz.information = jsonObj.optInt("information");
			clazz.discuss = jsonObj.optInt("discuss");
			clazz.knowledgeId = jsonObj.optString("knowledgeId");
			clazz.comeFrom = jsonObj.optInt("comeFrom");
			clazz.id = id;
			// isthirdaq is read first and then forced to 0 whenever the id carried the marker, so
			// for "x_fy_7" the Clazz gets id "7" and isthirdaq 0 whatever the content said.
			if (!TextChecks.isEmpty(id)) {
				int indexOfFY = id.indexOf("_fy_");
				if (indexOfFY > -1) {
					clazz.id = clazz.id.substring(indexOfFY + 4);
					clazz.isthirdaq = 0;
				}
			}
			clazz.bbsid = jsonObj.optString("bbsid");
			clazz.isretire = jsonObj.optInt("isretire");
			clazz.chatid = jsonObj.optString("chatid");
			// optBoolean gives false when isstart is absent.
			clazz.isstart = jsonObj.optBoolean("isstart");
			clazz.roletype = jsonObj.optInt("roletype");
			clazz.studentcount = jsonObj.optInt("studentcount");
			clazz.name = jsonObj.optString("name");
			JSONObject jCourseObj = jsonObj.optJSONObject("course");
			if (jCourseObj != null) {
				JSONArray courseArr = jCourseObj.optJSONArray("data");
				if (courseArr != null && courseArr.length() > 0) {
					JSONObject jSingleCourseObj = courseArr.optJSONObject(0);
					course.id = jSingleCourseObj.optString("id");
					if (!TextChecks.isEmpty(course.id)) {
						int indexOfFY = course.id.indexOf("_fy_");
						if (indexOfFY > -1) {
							course.id = course.id.substring(indexOfFY + 4);
						}
					}
					course.isMirror = jSingleCourseObj.optInt("isMirror", 0);
					course.imageurl = jSingleCourseObj.optString("imageurl");
					course.name = jSingleCourseObj.optString("name");
					course.teacherfactor = jSingleCourseObj
							.optString("teacherfactor");
					course.defaultShowCatalog = jSingleCourseObj
							.optInt("defaultShowCatalog");
					course.appData = jSingleCourseObj.optInt("appData", 0);
				}
			}
			clazz.course = course;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return clazz;
	}

	/**
	 * Builds a FolderInfo whose cfid comes from the Resource's own id rather than the content;
	 * pid, name, logo path, flags, resurl and uid come from the JSON, and unit id from the
	 * Resource.
	 */
	public static FolderInfo toFolderWithId(Resource resource) {
		FolderInfo subFolder = new FolderInfo();
		try {
			JSONObject jsonObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			// Long.parseLong throws NumberFormatException for a non-numeric id such as "f12"; the
			// broad catch then returns the FolderInfo with no fields set, since this step runs
			// before all the others.
			if (!TextChecks.isEmpty(resource.getId())) {
				subFolder.setCfid(Long.parseLong(resource.getId()));
			}

			subFolder.setPid(jsonObj.optLong("pid"));
			subFolder.setFolderName(jsonObj.optString("folderName"));
			subFolder.setLogopath(jsonObj.optString("logopath"));
			subFolder.setUseClientTool(jsonObj.optInt("useClientTool"));
			subFolder.setHasSubItem(jsonObj.optInt("hasSubItem"));
			subFolder.setResurl(jsonObj.optString("resurl"));
			subFolder.setUid(jsonObj.optString("uid"));
			subFolder.setUnitId(resource.getUnitId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return subFolder;
	}

	/**
	 * Reads a folder record for catalog 100000017, the catalog fromFolderInfo writes. cfid and pid
	 * come from the content and are 0 when absent; a record written by fromFolderInfo carries only
	 * cfid, folderName, subsCount and uid, so the other fields come back as defaults.
	 */
	public static FolderInfo toSubFolder(Resource resource) {
		FolderInfo subFolder = new FolderInfo();
		try {
			JSONObject jsonObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			subFolder.setCfid(jsonObj.optLong("cfid"));
			subFolder.setFolderName(jsonObj.optString("folderName"));
			subFolder.setSubsCount(jsonObj.optInt("subsCount"));
			subFolder.setUid(jsonObj.optString("uid"));
			subFolder.setCpi(jsonObj.optString("cpi"));
			// isOpen is set only when the key exists, so an absent key leaves FolderInfo's own
			// default in place instead of an empty string.
			if (jsonObj.has("isOpen")) {
				subFolder.setIsOpen(jsonObj.optString("isOpen"));
			}
			subFolder.setPid(jsonObj.optLong("pid"));
			subFolder.setUnitId(resource.getUnitId());
			subFolder.setShareType(jsonObj.optInt("shareType"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return subFolder;
	}

	/**
	 * News channel for catalog 100000005 with resourceType 2; fromChannelInfo turns type 2 back
	 * into a Resource with the same catalog id, keyed by the uuid taken here from dxid.
	 */
	private static RssChannelInfo toNewsChannel(Resource resource) {
		RssChannelInfo channelInfo = new RssChannelInfo();
		try {
			JSONObject jObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			channelInfo.setUuid(jObj.optString("dxid"));
			channelInfo.setChannel(jObj.optString("npName"));
			channelInfo.setLogoUrl(jObj.optString("coverUrl"));
			channelInfo.setImgUrl(jObj.optString("cover"));
			channelInfo.setResourceType(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return channelInfo;
	}

	/**
	 * Catalog channel for 100000008 with resourceType 5, including its sort order sorder, 0 when
	 * absent.
	 */
	private static RssChannelInfo toCatalogChannel(Resource resource) {
		RssChannelInfo channelInfo = new RssChannelInfo();
		try {
			JSONObject jObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			channelInfo.setCataId(jObj.optString("cataid"));
			channelInfo.setCataName(jObj.optString("cataName"));
			channelInfo.setUuid(jObj.optString("uuid"));
			channelInfo.setChannel(jObj.optString("channel"));
			channelInfo.setLogoUrl(jObj.optString("imgUrl"));
			channelInfo.setSorder(jObj.optInt("sorder"));
			channelInfo.setResourceType(5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return channelInfo;
	}

	/**
	 * Video channel for 100000011 with resourceType 3; seriesId is stored in cataName and author
	 * in videoOwner.
	 */
	private static RssChannelInfo toVideoChannel(Resource resource) {
		RssChannelInfo channelInfo = new RssChannelInfo();
		try {
			JSONObject jObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			channelInfo.setUuid(jObj.optString("dxid"));
			channelInfo.setChannel(jObj.optString("videoName"));
			channelInfo.setCataName(jObj.optString("seriesId"));
			channelInfo.setImgUrl(jObj.optString("cover"));
			channelInfo.setVideoOwner(jObj.optString("author"));
			channelInfo.setResourceType(3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return channelInfo;
	}

	/**
	 * Audio channel for 100000012 with resourceType 4; unlike toAudioCollection it also copies
	 * cataid from the content.
	 */
	private static RssChannelInfo toAudioChannel(Resource resource) {
		RssChannelInfo channelInfo = new RssChannelInfo();
		try {
			JSONObject jObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			channelInfo.setUuid(jObj.optString("dxid"));
			channelInfo.setCataId(jObj.optString("cataid"));
			channelInfo.setChannel(jObj.optString("audioName"));
			channelInfo.setEpisode(jObj.optInt("itemCount"));
			channelInfo.setResourceType(4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return channelInfo;
	}

	/**
	 * 将对象转换成新的Resource
	 * 
	 * @param obj
	 */
	public static Resource wrapAsResource(Object obj, Account account) {
		// Returns null for any object that is neither an AppInfo nor an RssChannelInfo. For an
		// AppInfo, the account's uid and fid replace the owner and unit id that fromAppInfo copied
		// from the AppInfo.
		Resource res = null;
		if (obj instanceof AppInfo) {
			AppInfo appInfo = (AppInfo) obj;
			res = ResourceFolders.fromAppInfo(appInfo);
			res.setOwner(account.getUid());
			res.setUnitId(account.getFid());
		} else if (obj instanceof RssChannelInfo) {
			RssChannelInfo channelInfo = (RssChannelInfo) obj;
			res = ResourceFolders.fromChannelInfo(channelInfo);
			// A channel of an unlisted resource type gives no resource.
			if (res != null) {
				res.setContent(channelInfo.getJsonStr());
				res.setOwner(account.getUid());
				res.setUnitId(account.getFid());
			}
		}
		return res;
	}

	/**
	 * AppInfo转换成resource
	 * 
	 * @param appInfo
	 * @return
	 */
	public static Resource fromAppInfo(AppInfo appInfo) {
		// The key is the app's aid, and the catalog name is looked up by catalog id in
		// ResourceCatalog.cataNames.
		Resource resource = new Resource();
		resource.setCataid(appInfo.getCataId());
		resource.setCataName(ResourceCatalog.cataNames
				.get(appInfo.getCataId()));
		resource.setKey(appInfo.getAid());
		// A non-blank stored JSON string is reused unchanged as the content; otherwise a JSON
		// object is built from nine AppInfo fields, and a JSONException while building it leaves
		// the content unset.
		if (!StringUtils.isBlank(appInfo.getJsonStr())) {
			resource.setContent(appInfo.getJsonStr());
		} else {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("aid", appInfo.getAid());
				jsonObj.put("cataid", appInfo.getCataId());
				jsonObj.put("appid", appInfo.getAppId());
				jsonObj.put("appname", appInfo.getName());
				jsonObj.put("appurl", appInfo.getUrl());
				jsonObj.put("available", appInfo.getAvailable());
				jsonObj.put("needLogin", appInfo.getNeedLogin());
				jsonObj.put("loginId", appInfo.getLoginId());
				jsonObj.put("description", appInfo.getDescription());
				resource.setContent(NBSJSONObjectInstrumentation.toString(jsonObj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		resource.setOwner(appInfo.getOwner());
		resource.setUnitId(appInfo.getUnitId());
		return resource;
	}

	/**
	 * rssContent 转换成resource
	 * 
	 * @param channelInfo
	 * @return
	 */
	public static Resource fromChannelInfo(RssChannelInfo channelInfo) {
		// Dispatches on the resourceType the channel converters set: 2, 5, 3 and 4 map to catalog
		// ids 100000005, 100000008, 100000011 and 100000012. Any other type gives null, which
		// wrapAsResource checks for.
		if (channelInfo.getResourceType() == 2) {
			return fromNewsChannel(channelInfo);
		} else if (channelInfo.getResourceType() == 5) {
			return fromCatalogChannel(channelInfo);
		} else if (channelInfo.getResourceType() == 3) {
			return fromVideoChannel(channelInfo);
		} else if (channelInfo.getResourceType() == 4) {
			return fromAudioChannel(channelInfo);
		}
		return null;
	}

	/**
	 * The four channel builders differ only in the catalog id; each keys the Resource by the
	 * channel uuid and stores the channel's JSON string as content, leaving owner and unit id for
	 * the caller to set.
	 */
	private static Resource fromNewsChannel(RssChannelInfo channelInfo) {
		Resource resource = new Resource();
		resource.setCataid("100000005");
		resource.setCataName(ResourceCatalog.cataNames
				.get("100000005"));
		resource.setKey(channelInfo.getUuid());
		resource.setContent(channelInfo.getJsonStr());
		return resource;
	}

	private static Resource fromCatalogChannel(RssChannelInfo channelInfo) {
		Resource resource = new Resource();
		resource.setCataid("100000008");
		resource.setCataName(ResourceCatalog.cataNames
				.get("100000008"));
		resource.setKey(channelInfo.getUuid());
		resource.setContent(channelInfo.getJsonStr());
		return resource;
	}

	private static Resource fromVideoChannel(RssChannelInfo channelInfo) {
		Resource resource = new Resource();
		resource.setCataid("100000011");
		resource.setCataName(ResourceCatalog.cataNames
				.get("100000011"));
		resource.setKey(channelInfo.getUuid());
		resource.setContent(channelInfo.getJsonStr());
		return resource;
	}

	private static Resource fromAudioChannel(RssChannelInfo channelInfo) {
		Resource resource = new Resource();
		resource.setCataid("100000012");
		resource.setCataName(ResourceCatalog.cataNames
				.get("100000012"));
		resource.setKey(channelInfo.getUuid());
		resource.setContent(channelInfo.getJsonStr());
		return resource;
	}

	/**
	 * Writes a FolderInfo as a catalog 100000017 Resource with a fixed catalog name. The key is
	 * the cfid as text, so cfid 42 gives "42", and the content keeps only cfid, folderName,
	 * subsCount and uid, the fields toSubFolder reads back; pid, cpi and the rest are not stored.
	 */
	public static Resource fromFolderInfo(FolderInfo folderInfo) {
		Resource resource = new Resource();
		resource.setCataid("100000017");
		resource.setCataName("文件夹");
		resource.setKey("" + folderInfo.getCfid());
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cfid", folderInfo.getCfid());
			jsonObj.put("folderName", folderInfo.getFolderName());
			jsonObj.put("subsCount", folderInfo.getSubsCount());
			jsonObj.put("uid", folderInfo.getUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		resource.setContent(NBSJSONObjectInstrumentation.toString(jsonObj));
		return resource;
	}

	/**
	 * Parses the content with org.json first and re-serializes it for Gson. A JSONException there
	 * returns the empty Group created at the start rather than null.
	 */
	public static Group toGroup(Resource resource) {
		Group group = new Group();
		try {
			JSONObject jObj = NBSJSONObjectInstrumentation.init(resource
					.getContent());
			if (jObj != null) {
				group = NBSGsonInstrumentation.fromJson(GsonHolder.get(),
						NBSJSONObjectInstrumentation.toString(jObj), Group.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return group;
	}

	/**
	 * Empty content returns a new empty Region instead of null; anything else goes straight to
	 * Gson.
	 */
	public static Region toRegion(Resource resource) {
		Region region = new Region();
		if (StringUtils.isEmpty(resource.getContent())) {
			return region;
		}
		return NBSGsonInstrumentation.fromJson(GsonHolder.get(),
				resource.getContent(), Region.class);
	}

	/**
	 * Reads a cloud-disk entry by parsing the same content twice, once as CloudDiskFile1 and once
	 * as YunPan, and uses the first view's object id to fill a missing YunPan id. Returns null for
	 * empty content, or when parsing throws before yunpan is assigned.
	 */
	private static Object toYunPan(Resource resource) {
		YunPan yunpan = null;
		try {
			CloudDiskFile1 cloudDiskFile = NBSGsonInstrumentation.fromJson(GsonHolder.get(), resource.getContent(), CloudDiskFile1.class);
			if (StringUtils.isEmpty(resource.getContent())) {
				return null;
			}
			yunpan = NBSGsonInstrumentation.fromJson(GsonHolder.get(),
					resource.getContent(), YunPan.class);
			// When neither view has an id, the raw JSON supplies one: objectIdStr if non-empty,
			// else fileId, set as both objectId and id. Otherwise a YunPan without an id takes the
			// CloudDiskFile1 object id, and a YunPan that already has an id is left as it is.
			if(StringUtils.isEmpty(cloudDiskFile.getObjectId()) && StringUtils.isEmpty(yunpan.getId())){
				JSONObject jObj = NBSJSONObjectInstrumentation.init(resource.getContent());
				String objectId = jObj.optString("objectIdStr");
				if(StringUtils.isEmpty(objectId)){
					objectId = jObj.optString("fileId");
				}
				yunpan.setObjectId(objectId);
				yunpan.setId(objectId);
			} else if(StringUtils.isEmpty(yunpan.getId())){
				yunpan.setId(cloudDiskFile.getObjectId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return yunpan;
	}

	/**
	 * Writes a Group as a catalog 100000013 Resource keyed by its bbsid, with content from
	 * groupToJson; parseContent reads that catalog back through toGroup.
	 */
	public static Resource fromGroup(Group group) {
		Resource resource = new Resource();
		resource.setKey(group.getBbsid());
		resource.setCataid("100000013");
		resource.setContent(ResourceFolders.groupToJson(group));
		return resource;
	}

	/**
	 * Serializes the Group with Gson, reparses it with org.json, then removes every name in
	 * groupFieldNames and every key whose value equals its entry in groupDefaultValues. Example: a
	 * Group with stype 0 and a logo is stored with neither key. On a JSONException the stack trace
	 * is printed and the object as modified so far is turned into a string.
	 */
	public static String groupToJson(Group group) {
		JSONObject jObj = null;
		try {
			jObj = NBSJSONObjectInstrumentation.init(NBSGsonInstrumentation
					.toJson(GsonHolder.get(), group));
			for (int i = 0; i < groupFieldNames.length; i++) {
				if (jObj.has(groupFieldNames[i])) {
					jObj.remove(groupFieldNames[i]);
				}
			}

			// 如果值跟默认值相等，则移除数据
			for (Map.Entry<String, Object> entry : groupDefaultValues.entrySet()) {
				// The has check comes first because get throws for a missing key, so get is only
				// called on keys that are present.
				if (jObj.has(entry.getKey())
						&& jObj.get(entry.getKey()).equals(entry.getValue())) {
					jObj.remove(entry.getKey());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return NBSJSONObjectInstrumentation.toString(jObj);
	}

	/**
	 * Gson reads the content directly into a ResTopic, with no empty-content check and no catch
	 * around the call.
	 */
	public static ResTopic toTopic(Resource resource) {
		return NBSGsonInstrumentation.fromJson(GsonHolder.get(),
				resource.getContent(), ResTopic.class);
	}

	/**
	 * Same direct Gson read as toTopic, into a ResNote.
	 */
	public static ResNote toNote(Resource resource) {
		return NBSGsonInstrumentation.fromJson(GsonHolder.get(),
				resource.getContent(), ResNote.class);
	}

}
