/*
 * Stand-in for the Umeng update SDK's UpdateResponse: an empty value; the stand-in never finds an update.
 */
package com.umeng.update;

public class UpdateResponse {
}
