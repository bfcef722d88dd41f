/*
 * Base fragment that inflates the subclass layout and runs initView and then initData at most once
 * per view lifetime, on the first resume while not hidden. onDestroyView resets the loaded flag
 * and clears the cache, so a recreated view loads again.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * 抽象Fragment基类，提供基础生命周期管理和视图缓存功能
 */
abstract class BaseFragment : Fragment() {

    // 视图缓存Map，用于存储Fragment中的视图引用
    protected val viewCache: MutableMap<Int, View> = mutableMapOf()

    // 标记是否已经执行过懒加载操作
    private var loaded = false

    /**
     * 抽象方法：获取布局资源ID
     * @return 返回当前Fragment对应的布局ID
     */
    abstract fun getLayoutId(): Int

    /**
     * Fragment创建视图时调用
     * @param inflater 布局填充器
     * @param container 父容器
     * @param savedInstanceState 保存的Bundle
     * @return 返回创建的视图
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With attachToRoot false, the fragment framework adds the returned view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * 抽象方法：初始化视图组件
     * 由子类实现具体的视图初始化逻辑
     */
    abstract fun initView()

    /**
     * 抽象方法：初始化数据
     * 由子类实现具体的数据初始化逻辑
     */
    abstract fun initData()

    /**
     * Fragment的onDestroyView生命周期方法
     * 在视图销毁时重置加载状态并清理视图缓存
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
        clearViewCache()
    }

    /**
     * Fragment的onResume生命周期方法
     * 在Fragment恢复可见时触发懒加载（只触发一次）
     */
    override fun onResume() {
        super.onResume()
        if (!loaded) {
            // A fragment resumed while hidden skips loading and stays unloaded until a later
            // onResume finds it visible.
            if (!isHidden) {
                lazyLoad()
                loaded = true
            }
        }
    }

    /**
     * 懒加载方法，调用初始化视图和数据的方法
     */
    open fun lazyLoad() {
        initView()
        initData()
    }

    /**
     * 清理viewCache视图缓存
     * 子类应重写此方法以清理自定义的视图缓存
     */
    open fun clearViewCache() {
        // Overrides that do not call super leave viewCache filled.
        viewCache.clear()
    }
    
}
