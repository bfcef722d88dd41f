package app.ui.base

import android.view.View
import app.location.city.data.FourthTabFragment
import com.appvm.weather.WeatherViewModel
import com.feedback.viewmodel.FeedbackView
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 抽象ViewModel Fragment基类，结合ViewModel和视图缓存功能
 * @param VM 继承自FeedbackView的泛型参数，用于指定使用的ViewModel类型
 */
abstract class BaseVmFragment<VM : FeedbackView> : BaseFragment() {

    // ViewModel实例，使用lateinit延迟初始化
    protected lateinit var mViewModel: VM

    // 存储绑定视图的Map，用于视图缓存管理
    protected val boundViews: MutableMap<Int, View> = mutableMapOf()

    /**
     * Fragment的onDestroyView生命周期方法
     * 在视图销毁时清空视图缓存
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * 懒加载方法，初始化ViewModel并设置数据观察者
     */
    override fun lazyLoad() {
        // Throws ClassCastException unless the subclass is FourthTabFragment.
        val fragment = this as FourthTabFragment

        // 获取ViewModel实例
        // As this is FourthTabFragment, VM is WeatherViewModel.
        mViewModel = fragment.getViewModel<WeatherViewModel>()

        // 观察数据变化
        mViewModel.weatherLiveData.observe(fragment.viewLifecycleOwner) { response ->
            fragment.handleWeatherResponse(response)
        }

        // 初始化视图和数据
        initView()
        initData()
    }

    /**
     * 清理绑定视图缓存
     */
    override fun clearViewCache() {
        // No super call, so only boundViews is cleared here and viewCache keeps its entries.
        boundViews.clear()
    }
}
