package app.notes.ui

/**
 * Every field has a default, so WishInfo() is an empty wish.
 */
class WishInfo(
    var id: Int = 0, // 编号，0 表示尚未保存的新心愿
    var dateText: String = "", //写于的时间
    var contentText: String? = "", //心愿内容
    var selected: Boolean = false, // 是否已完成
    var completeYear: Int = 0, // 完成日期的年，0 表示未设置
    var completeMonth: Int = 0, // 完成日期的月
    var completeDay: Int = 0, // 完成日期的日
    var tags:List<String>? = null,
    ) {

}
