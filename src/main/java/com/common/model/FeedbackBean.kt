package com.common.model

/** feedbackType: 1 suggestion, 2 complaint, 3 fault, 99 other. */
class FeedbackBean(
    var appSource: String = "",
    var appVersion: String = "",
    var deviceId: String = "",
    var content: String = "",
    var contactInformation: String = "",
    var feedbackType: Int = 1
)
