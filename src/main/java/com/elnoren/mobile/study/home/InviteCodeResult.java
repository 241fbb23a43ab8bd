package com.elnoren.mobile.study.home;

import com.elnoren.mobile.study.model.Data;

/**
 * The server's answer to an invite code query: the envelope around an InviteCodeResultData.
 */
public class InviteCodeResult extends Data<InviteCodeResultData> {
}
