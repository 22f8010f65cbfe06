/*
 * Singleton holding the services shared across the app, the UI handler and the visibility flag.
 * init creates FileService, GCMService and NotificationService only on its first call. GCMService
 * starts the token fetch as soon as it is built. GCMMessageListener reads initDone and the
 * visibility flag to decide how to notify.
 */
package com.quanomex.chat.android.services;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quanomex.chat.android.services.GCM.GCMService;
import com.quanomex.chat.android.services.Media.FileService;
import com.quanomex.chat.android.services.Notifications.NotificationService;

//Manages the services that need to be loaded the first time
public class ServiceManager extends Thread
{
    private static ServiceManager instance = null;
    private boolean initDone = false;
    private boolean appVisible = false;
    public FileService fileService;
    public Context context;
    public GCMService gcmService;
    public Handler uiHandler;
    public NotificationService notificationService;

    private ServiceManager() { }

    /**
     * Creates the single instance on the first call and returns it afterwards.
     */
    public static ServiceManager getInstance() {
        if (instance == null)
            instance = new ServiceManager();
        return instance;
    }

    @Override
    public void run() {
        startServices();
    }

    private void startServices() {
        // service manager starts services, this thread is not running for long, only at app startup
        if (getInstance().getState() == State.NEW) {
                getInstance().start();
        }
    }

    public void init(Context app, Handler handler) {
        // Replaced on every call, even after the first, so messages go to the handler passed most
        // recently.
        uiHandler = handler;

        if (initDone == false) {
            initDone = true;
            context = app;
            fileService = new FileService(context);
            // The GCMService constructor starts GcmTokenManager, which sends the token through
            // gcmService once this field is set.
            gcmService = new GCMService(context);
            notificationService = new NotificationService(context);
        }
    }

    public boolean isInitDone() {
        return initDone;
    }

    /**
     * Needs a handler from init; the command goes in what and the text in obj, for example
     * Defs.UI_SEND_NOTIFICATION.
     */
    public void sendMessageToUI(int command, String text)
    {
        Message msg = uiHandler.obtainMessage();
        msg.what = command;
        msg.obj = text;
        uiHandler.sendMessage(msg);
    }

    /**
     * GCMMessageListener shows notifications only while this is false.
     */
    public void setVisibility (boolean val) {
        appVisible = val;
    }

    public boolean getVisibility() {
        return appVisible;
    }
}
