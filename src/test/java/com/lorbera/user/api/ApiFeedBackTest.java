/*
 * Sends a feedback as user 1, then checks paging, cancelling and approving against the stub
 * server's feedback store. The new feedback comes first on the page, ahead of the seeded replied
 * one. Cancelling it sets its state to 3, and a feedback that has already been handled cannot be
 * cancelled. Approval is stored as "1" on feedback 2, while feedback 1 is refused as not found.
 */
package com.lorbera.user.api;

import com.lorbera.ApiTestBase;
import com.lorbera.framework.model.PageBean;
import com.lorbera.user.model.FeedBackModel;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ApiFeedBackTest extends ApiTestBase {

    @Test
    public void theUsersFeedbackIsPagedCancelledAndApproved() throws Exception {
        signIn();
        // sent as the feedback screen sends it; the page holds it before the seed's replied feedback, not user 2's
        String sent = ask(new New<String>() {}, cb -> ApiFeedBack.commitFeedback(app(), 0, 1, "13800000001", "王小明-阳光小学-三年级（1）班", 1, 0, "米饭有点硬", "", cb));
        // The commit answers with the new feedback's id as a string.
        long id = Long.parseLong(sent);
        PageBean<FeedBackModel> page = ask(new New<PageBean<FeedBackModel>>() {}, cb -> ApiFeedBack.getFeedBackPage(app(), 1, 10, 0, -1, cb));
        FeedBackModel mine = page.getList().get(0);
        FeedBackModel replied = page.getList().get(1);
        assertEquals(Arrays.asList(2, id, "米饭有点硬", "菜品口味", 1L), Arrays.asList(page.getList().size(), mine.getId(), mine.getContent(), mine.getTypeValue(), mine.getState()));
        assertEquals(Arrays.asList(2L, "已请食堂调整汤的咸淡"), Arrays.asList(replied.getId(), replied.getReplyInformation()));
        // Passing 2 where the first query passed 0 narrows the page to the single replied
        // feedback.
        PageBean<FeedBackModel> repliedOnly = ask(new New<PageBean<FeedBackModel>>() {}, cb -> ApiFeedBack.getFeedBackPage(app(), 1, 10, 2, -1, cb));
        assertEquals(1, repliedOnly.getList().size());

        ask(new New<String>() {}, cb -> ApiFeedBack.getCancelBack(app(), id, cb));
        // State 3 is what the store records for a cancelled feedback.
        assertEquals(3, server.store.findById("feedbacks", id).get("state").getAsInt());
        assertEquals("该反馈已处理，不能撤销", refused(new New<String>() {}, cb -> ApiFeedBack.getCancelBack(app(), 2, cb)));
        ask(new New<String>() {}, cb -> ApiFeedBack.getFeedApprove(app(), 2, 1, cb));
        // The approval is stored on feedback 2 as the string "1".
        assertEquals("1", server.store.findById("feedbacks", 2).get("ifApprove").getAsString());
        assertEquals("反馈不存在", refused(new New<String>() {}, cb -> ApiFeedBack.getFeedApprove(app(), 1, 1, cb)));
    }
}
