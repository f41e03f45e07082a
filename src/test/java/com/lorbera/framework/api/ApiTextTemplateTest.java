/*
 * Checks the help-question list and the version check against seeded data. It then deletes the
 * stored versions so that the version check has to fail with its message.
 */
package com.lorbera.framework.api;

import com.lorbera.ApiTestBase;
import com.lorbera.framework.model.HelpQuestionModel;
import com.lorbera.framework.model.VersionModel;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ApiTextTemplateTest extends ApiTestBase {

    @Test
    public void serviceQuestionsAndTheVersionCheckAnswerFromTheSeed() throws Exception {
        signIn();
        List<HelpQuestionModel> questions = ask(new New<List<HelpQuestionModel>>() {}, cb -> ApiTextTemplate.appGetustomerServiceList(app(), cb));
        assertEquals(3, questions.size());
        assertNotNull(ask(new New<VersionModel>() {}, cb -> ApiTextTemplate.checkVersionUpdate(app(), cb)));

        // This changes the stub server's shared store, so it has to come after the successful
        // version check.
        server.store.data.remove("appVersions");
        assertEquals("未找到版本信息", refused(new New<VersionModel>() {}, cb -> ApiTextTemplate.checkVersionUpdate(app(), cb)));
    }
}
