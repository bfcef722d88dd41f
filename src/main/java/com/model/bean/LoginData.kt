/*
 * Carries a login's token, and the message of a login event.
 */
package com.model.bean

class LoginData(val token: String)

/** Posted on the event bus after a login. */
class LoginEvent(val message: String)
