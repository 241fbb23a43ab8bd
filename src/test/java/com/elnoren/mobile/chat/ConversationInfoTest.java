/*
 * Checks the two serialized forms of ConversationInfo and its type mapping. One sample is
 * round-tripped through JSON and through a Parcel, and what survives shows which fields each form
 * carries. JSON drops the unread count. A JSON without a type, or an empty string, yields null.
 * The parcel keeps the id, type and count, but gives back -1 for the message status. The species
 * conversion maps the to-do type to 991 and back, and values it does not know to 0.
 */
package com.elnoren.mobile.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConversationInfoTest {

    /**
     * Sets every field the tests read; cacheMsgTime 1500 and lastMsgTime 1000 differ, so
     * getLastSortTime returning 1000 shows it follows lastMsgTime in both forms.
     */
    private static ConversationInfo sample() {
        ConversationInfo info = new ConversationInfo();
        info.setId("c1");
        info.setTitle("Talk");
        info.setType(ConversationInfo.TYPE_CHAT_GOURP);
        info.setListPic(Arrays.asList("a", "b"));
        info.setTop(ConversationInfo.TOP_NOT);
        info.setDraft(true);
        info.setUnReadCount(5);
        info.setCacheMsgTime(1500);
        info.setLastMsgTime(1000);
        info.setMsgStatus(2);
        return info;
    }

    @Test
    public void jsonKeepsOnlyExposedFieldsAndRejectsTypeZero() {
        String json = sample().toJsonStr();
        // The unread count is left out of the JSON, so it reads back as 0 below.
        assertFalse(json.contains("unReadCount"));
        ConversationInfo back = ConversationInfo.fromJsonStr(json);
        assertEquals("Talk", back.getTitle());
        assertEquals(Arrays.asList("a", "b"), back.getListPic());
        assertEquals(ConversationInfo.TOP_NOT, back.getTop());
        assertTrue(back.isDraft());
        assertEquals(0, back.getUnReadCount());
        assertEquals(1000, back.getLastSortTime());
        // With no type key the type stays 0, which fromJsonStr rejects with null; an empty string
        // also gives null.
        assertNull(ConversationInfo.fromJsonStr("{\"title\":\"Talk\"}"));
        assertNull(ConversationInfo.fromJsonStr(""));
    }

    @Test
    public void parcelKeepsParcelledFields() {
        Parcel parcel = Parcel.obtain();
        sample().writeToParcel(parcel, 0);
        // The parcel must be rewound to its start before it is read back.
        parcel.setDataPosition(0);
        ConversationInfo back = ConversationInfo.CREATOR.createFromParcel(parcel);
        assertEquals("c1", back.getId());
        assertEquals(ConversationInfo.TYPE_CHAT_GOURP, back.getType());
        assertEquals(5, back.getUnReadCount());
        assertEquals(Arrays.asList("a", "b"), back.getListPic());
        assertTrue(back.isDraft());
        assertEquals(1000, back.getLastSortTime());
        // The status was set to 2 but comes back as -1, so it is not restored from the parcel.
        assertEquals(-1, back.getMsgStatus());
    }

    @Test
    public void speciesTypeConversions() {
        assertEquals(991, ConversationInfo.convertToMessageSpeciesType(ConversationInfo.TYPE_TO_DO));
        // The group chat type has no species mapping and converts to 0.
        assertEquals(0, ConversationInfo.convertToMessageSpeciesType(ConversationInfo.TYPE_CHAT_GOURP));
        assertEquals(ConversationInfo.TYPE_TO_DO, ConversationInfo.convertFromMessageSpeciesType(991));
        assertEquals(0, ConversationInfo.convertFromMessageSpeciesType(12345));
    }
}
