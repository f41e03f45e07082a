/*
 * Runs one signed-in session through the other-group API calls against the test server, checking
 * both what each call returns and what the server records. The steps share server state, so their
 * order matters. The invitation join must come before the repeated join that is refused, and the
 * later list sizes include both joins. The upload step passes the credential from one call into
 * uploadFile and reads the returned url back over HTTP. The message and comment calls are checked
 * through the last record in the server's store.
 */
package com.lorbera.user.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorbera.ApiTestBase;
import com.lorbera.user.model.AliyunOssAuthModel;
import com.lorbera.user.model.InsertModel;
import com.lorbera.user.model.InviteLeaderModel;
import com.lorbera.user.model.InviteShareModel;
import com.lorbera.user.model.InvinteModel;
import com.lorbera.user.model.OrgDiningPlaceModel;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ApiOtherTest extends ApiTestBase {

    @Test
    public void orgsInvitationsUploadsMessagesAndComments() throws Exception {
        // Every call below runs under this session, so it must come first.
        signIn();
        String text = ask(new Old<String>() {}, cb -> ApiOther.getZiXunText(app(), cb));
        assertTrue(text, text.startsWith("自助咨询"));

        // 王小明's class, then a class joined by invitation and the school joined as a leader
        List<InviteShareModel> before = ask(new New<List<InviteShareModel>>() {}, cb -> ApiOther.inviteShare(app(), cb));
        ask(new Old<InvinteModel>() {}, cb -> ApiOther.registrationInvitation(app(), "103", cb));
        // The same code "103" was just accepted, so a second join with it must fail; refused
        // returns that failure message.
        assertEquals("已加入（3）班", refused(new Old<InvinteModel>() {}, cb -> ApiOther.registrationInvitation(app(), "103", cb)));
        ask(new Old<InviteLeaderModel>() {}, cb -> ApiOther.registrationInvitationLeader(app(), cb));
        List<InviteShareModel> orgs = ask(new New<List<InviteShareModel>>() {}, cb -> ApiOther.getCustomerOrgList(app(), cb));
        List<InviteShareModel> named = ask(new New<List<InviteShareModel>>() {}, cb -> ApiOther.inviteShareName(app(), cb));
        List<OrgDiningPlaceModel> places = ask(new New<List<OrgDiningPlaceModel>>() {}, cb -> ApiOther.getOrgDiningPlace(app(), 502, cb));
        // Worked counts: one shared organisation before joining, then 1 + the class + the school
        // as leader gives 3 in both organisation lists, and organisation 502 has 2 dining places.
        assertEquals(Arrays.asList(1, 3, 3, 2), Arrays.asList(before.size(), orgs.size(), named.size(), places.size()));
        // An unknown organisation id comes back as a failure message rather than an empty list.
        assertEquals("组织不存在", refused(new New<List<OrgDiningPlaceModel>>() {}, cb -> ApiOther.getOrgDiningPlace(app(), 999, cb)));

        // the credential sends the file to this server, which serves it back at the url handed over
        AliyunOssAuthModel auth = ask(new Old<AliyunOssAuthModel>() {}, cb -> ApiOther.getAliyunOSSAuthorization(app(), cb));
        File file = File.createTempFile("menu", ".jpg");
        // Three known bytes make the round trip easy to compare.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        String url = ask(new Old<String>() {}, cb -> ApiOther.uploadFile(auth, file, cb));
        // A plain URL read proves the server both stored the upload and serves it at the url
        // uploadFile handed back.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }

        ask(new Old<Object>() {}, cb -> ApiOther.sendSubscribeMessage(app(), "openid-1", "tmpl-1", 1, "订餐成功", "王小明", "pages/order", cb));
        // The template id given to the call as "tmpl-1" is stored under the key template_id.
        assertEquals("tmpl-1", last(server.store.list("subscribeMessages")).get("template_id").getAsString());
        ask(new New<InsertModel>() {}, cb -> ApiOther.commentInsert(app(), "1", "1", "谢谢分享", "李华爸爸", cb));
        JsonObject reply = last(server.store.list("headlineComments"));
        // The newest stored comment carries comment id 1, plus the content and the recipient name
        // passed to commentInsert.
        assertEquals(Arrays.asList(1L, "谢谢分享", "李华爸爸"), Arrays.asList(reply.get("commentId").getAsLong(), reply.get("content").getAsString(), reply.get("toName").getAsString()));
    }

    /**
     * Returns the final element; on an empty array get(-1) throws, which fails the test.
     */
    private static JsonObject last(JsonArray list) {
        return list.get(list.size() - 1).getAsJsonObject();
    }
}
