/*
 * Declares an empty public class, with no fields or methods.
 */
package com.evlerio.android.drypractice.util;

public class FirebaseRepository {
}
