/*
 * Collects support-ticket data and localized labels in static fields through the add* setters.
 * show() then copies them into ZendeskDialog and builds and shows the dialog on the UI thread of
 * ClawActivityCommon.mActivity. Tags accumulate across addTag calls and are cleared after each
 * show, while the other values persist for later dialogs. getHardwareKey and notifyZendeskClosed
 * are native methods whose bodies live in native code.
 */
package com.norlania;

import android.app.Activity;
import android.app.AlertDialog;

import com.Nornetia.Android.ClawActivityCommon;
import com.zendesk.ZendeskDialog;

public class Zendesk
{
    /**
     * Holds the most recently created dialog; each show replaces it.
     */
    private static AlertDialog dialog;
    private static String tags = "", packChecksum = "", appVersion = "", userId = "";
    private static String titleLabel = "", emailLabel = "", subjectLabel = "",
                          descLabel = "", cancelLabel = "", sendLabel = "",
                          fillLabel = "", failLabel = "", successLabel = "";
    
    public static void show()
    {
        final Activity activity = ClawActivityCommon.mActivity;
        
        ZendeskDialog.setTags(tags);
        ZendeskDialog.setPackChecksum(packChecksum);
        ZendeskDialog.setAppVersion(appVersion);
        ZendeskDialog.setUserId(userId);
        ZendeskDialog.setLocalizationData(titleLabel, emailLabel,
            subjectLabel, descLabel, cancelLabel, sendLabel, fillLabel, failLabel, successLabel);
        
        // Building and showing the dialog are posted to the UI thread, as Android views require.
        Runnable r = new Runnable() {
            @Override
            public void run()
            {
                dialog = ZendeskDialog.Builder(activity).create();
                dialog.show();
            }
        };
        activity.runOnUiThread(r);
        
        // The tags were already handed to ZendeskDialog above, so clearing them here does not
        // affect the dialog being posted.
        tags = ""; //clear tags after passing them to the dialog
    }
    
    public static void addTag(String tag)
    {
        // Each tag gets a leading space: addTag("a") then addTag("b") yields " a b".
        tags += " " + tag;
    }
    
    public static void addPackChecksum(String pack)
    {
        packChecksum = pack;
    }
    
    public static void addAppVersion(final String version)
    {
        appVersion = version;
    }
    
    public static void addUserId(String id)
    {
        userId = id;
    }
    
    public static native String getHardwareKey();
    
    public static native void notifyZendeskClosed();
    
    public static void addLocalizationData(String title, String emailLabel,
        String subjectLabel, String descLabel, String cancelLabel,
        String sendLabel, String fillLabel, String failLabel, String successLabel)
    {
        Zendesk.titleLabel = title;
        Zendesk.emailLabel = emailLabel;
        Zendesk.subjectLabel = subjectLabel;
        Zendesk.descLabel = descLabel;
        Zendesk.cancelLabel = cancelLabel;
        Zendesk.sendLabel = sendLabel;
        Zendesk.fillLabel = fillLabel;
        Zendesk.failLabel = failLabel;
        Zendesk.successLabel = successLabel;
        
        // The labels take effect at once here and are applied again on every show().
        ZendeskDialog.setLocalizationData(titleLabel, emailLabel,
            subjectLabel, descLabel, cancelLabel, sendLabel, fillLabel, failLabel, successLabel);
    }
}
