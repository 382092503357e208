/*
 * Subscribes the device to five fixed Firebase Cloud Messaging topics on a background worker
 * thread. Callers start it through subScribeToTopic, and the worker subscribes only when a
 * non-null value is stored under the "fcm_token" preference. That token is only checked, never
 * passed to Firebase.
 */
package com.ixvalio.live.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.firebase.messaging.FirebaseMessaging;

public class TopicSubscriberService extends IntentService {
    /**
     * Each topic name is passed verbatim to FirebaseMessaging, so editing a string moves the
     * device to a different topic.
     */
    public static final String  TOPIC_USER="user";

    public static final String  TOPIC_ALL_QUIZ="quiz_ALL";
    public static final String  TOPIC_ON_QUIZ_ADDED="ON_QUIZ_ADDED";
    public static final String  TOPIC_ON_QUIZ_ACTIVE="ON_QUIZ_ACTIVE";
    public static final String  TOPIC_ON_QUIZ_DELETED="ON_QUIZ_DELETED";



    /**
     * Sends an explicit intent. The IntentService queues it and runs onHandleIntent off the main
     * thread.
     */
    public static void subScribeToTopic(Context context) {
        Intent intent = new Intent(context, TopicSubscriberService.class);
        context.startService(intent);
    }

    public TopicSubscriberService() {
        super("TopicSubscriberService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {

            String fcmKey= SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getStringValue("fcm_token");
            // With no stored token, no topic is subscribed and nothing retries, so the service has
            // to be started again later.
            if(fcmKey!=null){
                FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_USER);
                FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_ALL_QUIZ);
                FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_ON_QUIZ_ADDED);
                FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_ON_QUIZ_ACTIVE);
                FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_ON_QUIZ_DELETED);
            }

        }catch (IllegalStateException e){
            e.printStackTrace();
        }
        catch (Exception e){

            e.printStackTrace();
        }
    }
}
