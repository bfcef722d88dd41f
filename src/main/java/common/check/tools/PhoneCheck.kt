package common.check.tools

/** A mainland mobile number: 11 digits starting with 1. */
fun isValidPhone(phone: String): Boolean = phone.matches(Regex("1\\d{10}"))
