package app.notes.ui

/**
 * Every field has a default, so WishInfo() is an empty wish.
 */
class WishInfo(
    var position: Int = 0,
    var title: String = "", //愿望的标题
    var subtitle: String? = "", //子标题
    var selected: Boolean = false, // 选中被关联
    var progress: Int = 0, // 当前进度
    var total: Int = 0, // 总共要完成进度
    var score: Int = 0, // 奖励
    var tags:List<String>? = null,
    ) {

}
