// Stand-in for Firebase Instance ID (served only for AndroidX): the id/token pair.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
