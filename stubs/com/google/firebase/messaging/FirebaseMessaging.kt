// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which needs Google Play
// services on the device and Google's servers: the registration token is made on the device, once per process.
// The Task it returns is the real one (com.google.android.gms:play-services-tasks).
package com.google.firebase.messaging

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom

class FirebaseMessaging private constructor() {
    private val deviceToken = Base64.encodeToString(ByteArray(48).also { SecureRandom().nextBytes(it) },
        Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    /**
     * Returns an already completed Task; the real getToken() completes later, after contacting
     * Firebase.
     */
    val token: Task<String> get() = Tasks.forResult(deviceToken)

    companion object {
        private val shared by lazy { FirebaseMessaging() }
        @JvmStatic fun getInstance() = shared
    }
}
