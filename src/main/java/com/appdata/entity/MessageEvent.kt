/*
 * A plain pair of a numeric code and its message text.
 */
package com.appdata.entity

class MessageEvent(val code: Int, val message: String)
