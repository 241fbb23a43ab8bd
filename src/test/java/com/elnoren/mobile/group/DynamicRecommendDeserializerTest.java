/*
 * Reads DynamicRecommend with GsonProvider's Gson and checks the common fields with their
 * defaults. It also checks that the attachment string is parsed into a slot chosen by type.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnoren.mobile.common.json.GsonProvider;
import com.fanzhou.common.GsonHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicRecommendDeserializerTest {

    /**
     * Reading with GsonProvider and writing with GsonHolder shows in one string which fields were
     * set.
     */
    private static String parsed(String json) {
        return GsonHolder.getGson().toJson(GsonProvider.getGson().fromJson(json, DynamicRecommend.class));
    }

    @Test
    public void commonFieldsWithDefaultsAndAttachmentByType() {
        assertEquals("{\"type\":1,\"puid\":5,\"uname\":\"u\",\"title\":\"t\",\"content\":\"c\",\"relationId\":\"r\","
                + "\"dynamicTopic\":{}}", parsed("{\"type\":1,\"puid\":5,\"uname\":\"u\",\"title\":\"t\",\"content\":\"c\","
                + "\"relationId\":\"r\",\"attachment\":\"{}\"}"));
        // When fields are absent, numbers default to 0 and strings to empty.
        assertEquals("{\"type\":0,\"puid\":0,\"uname\":\"\",\"title\":\"\",\"content\":\"\",\"relationId\":\"\"}",
                parsed("{\"attachment\":\"{}\"}"));
        // Types 4, 5 and 200000001 pick the note, group and person slots; both 100000001 and
        // 100000006 pick the subject slot.
        String[][] slots = {{"4", "dynamicNote"}, {"5", "dynamicGroup"}, {"100000001", "dynamicSubject"},
                {"100000006", "dynamicSubject"}, {"200000001", "dynamicPersonInfo"}};
        for (String[] slot : slots) {
            String json = parsed("{\"type\":" + slot[0] + ",\"attachment\":\"{}\"}");
            assertTrue(json, json.endsWith("\"relationId\":\"\",\"" + slot[1] + "\":{}}"));
        }
        // An unlisted type such as 7 fills no slot.
        assertTrue(parsed("{\"type\":7,\"attachment\":\"{}\"}").endsWith("\"relationId\":\"\"}"));
        // An attachment that is the string null, JSON null or an object instead of a string gives
        // the same result as none.
        assertEquals(parsed("{\"type\":4}"), parsed("{\"type\":4,\"attachment\":\"null\"}"));
        assertEquals(parsed("{\"type\":4}"), parsed("{\"type\":4,\"attachment\":null}"));
        assertEquals(parsed("{\"type\":4}"), parsed("{\"type\":4,\"attachment\":{\"id\":1}}"));
    }
}
