// Stand-in for Firestore's ServerTimestampBehavior.
package com.google.firebase.firestore;

public enum p_2 {
    NONE
}
