/*
 * Checks that SelPersonInfo, read through GsonProvider's Gson, fills each typed list with its
 * model class and turns each selDataInfo entry into the object class its type number selects.
 * Types 1 to 5 map to person, group, department, chat group and class; an unknown type keeps its
 * number with a null object, and a missing type reads as 0.
 */
package com.elnoren.mobile.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.common.json.GsonProvider;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.notify.bean.SelReceiverInfo;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.SelPersonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelPersonInfoDeserializerTest {

    @Test
    public void listsAndReceiversByType() {
        SelPersonInfo info = GsonProvider.getGson().fromJson("{"
                + "\"list_person\":[{\"puid\":\"1\",\"name\":\"P\"},null],\"list_chat_group\":[{\"groupName\":\"CG\"}],"
                + "\"list_clazz\":[{\"name\":\"K\"}],\"list_group\":[{\"name\":\"G\"},{\"name\":\"H\"}],"
                + "\"list_dept\":[{\"name\":\"D\"}],\"selDataInfo\":["
                + "{\"type\":1,\"obj\":{\"name\":\"P\"}},{\"type\":2,\"obj\":{\"name\":\"G\"}},"
                + "{\"type\":3,\"obj\":{\"name\":\"D\"}},{\"type\":4,\"obj\":{\"groupName\":\"CG\"}},"
                + "{\"type\":5,\"obj\":{\"name\":\"K\"}},{\"type\":9,\"obj\":{\"name\":\"X\"}},{\"obj\":{}}]}",
                SelPersonInfo.class);
        // The null inside list_person is dropped, leaving one person.
        assertEquals(1, info.list_person.size());
        assertEquals("P", ((ContactPersonInfo) info.list_person.get(0)).getName());
        assertEquals("CG", ((AttChatGroup) info.list_chat_group.get(0)).getGroupName());
        assertEquals("K", ((Clazz) info.list_clazz.get(0)).name);
        assertEquals("H", ((Group) info.list_group.get(1)).getName());
        assertEquals("D", ((ContactsDepartmentInfo) info.list_dept.get(0)).getName());

        List<SelReceiverInfo> receivers = info.getSelDataInfo().getList();
        // All seven selection entries are kept, including type 9 and the one without a type.
        assertEquals(7, receivers.size());
        assertEquals("P", ((ContactPersonInfo) receivers.get(0).getObj()).getName());
        assertEquals("G", ((Group) receivers.get(1).getObj()).getName());
        assertEquals("D", ((ContactsDepartmentInfo) receivers.get(2).getObj()).getName());
        assertEquals("CG", ((AttChatGroup) receivers.get(3).getObj()).getGroupName());
        assertEquals("K", ((Clazz) receivers.get(4).getObj()).name);
        assertEquals(9, receivers.get(5).getType());
        // Type 9 matches no class, so the obj JSON is not turned into an object.
        assertNull(receivers.get(5).getObj());
        assertEquals(0, receivers.get(6).getType());
    }
}
