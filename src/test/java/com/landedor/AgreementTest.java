/*
 * Checks that AgreementActivity loads its text from the server into its web view. With no extra it
 * shows the user agreement, and with the "type" extra set to 2 it shows the privacy policy. Each
 * check waits until loadDataWithBaseURL has been called, because the page data arrives
 * asynchronously.
 */
package com.landedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.landedor.activity.AgreementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class AgreementTest extends AppTest {

    @Test
    public void agreementAndPrivacyPolicyComeFromTheServer() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        ShadowWebView page = shadowOf(agreement.webView);
        waitFor(() -> page.getLastLoadDataWithBaseURL() != null);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("User Agreement"));

        Intent privacy = new Intent(context, AgreementActivity.class).putExtra("type", 2);
        AgreementActivity policy = Robolectric.buildActivity(AgreementActivity.class, privacy).setup().get();
        ShadowWebView policyPage = shadowOf(policy.webView);
        waitFor(() -> policyPage.getLastLoadDataWithBaseURL() != null);
        assertTrue(policyPage.getLastLoadDataWithBaseURL().data.contains("Privacy Policy"));
    }
}
