/*
 * Builds MVI view models for activities and fragments through ViewModelProviders, either with the
 * default factory or with a reflective factory that picks a public constructor from the runtime
 * classes of the given arguments. Most builders register the view model as a lifecycle observer of
 * its owner. They also route its loadingState to showLoading or hideLoading when the owner is a
 * BaseActivity or BaseFragment. The binding helpers connect a LifecycleOwner to the view model's
 * uiState, its single-event flow, selected state properties filtered for changes, or an
 * MviDispatcher chosen by owner type. Page event dispatchers are scoped to the activity, so a
 * fragment and its host activity share one instance per class.
 */
package com.cytavel.mvi.ktx

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.MviDispatcher
import com.cytavel.mvi.core.PageEvent
import com.cytavel.mvi.core.PageEventDispatcher
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.mvi.core.UIState
import java.lang.reflect.Constructor
import kotlinx.coroutines.flow.collectLatest
import kotlin.reflect.KProperty1

/**
 * Each create call looks up a constructor again by reflection; params are non-null, so their
 * runtime classes are always known.
 */
fun viewModelFactory(vararg params: Any): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Uses runtime classes, not declared types: passing an ArrayList can still match a
            // constructor taking List, because matching uses isAssignableFrom.
            val paramsType: List<Class<out Any>> = params.map { it::class.java }
            // 通过反射找到对应的构造函数
            val constructor: Constructor<T>? =
                findMatchingConstructor(
                    modelClass,
                    paramsType
                )

            // requireNotNull throws IllegalArgumentException naming the class and argument types
            // when no public constructor accepts them.
            requireNotNull(constructor) { "找不到 ${modelClass.name} 对应参数 ${paramsType.joinToString()} 的构造函数" }

            // Arguments are passed in the order given, so that order must follow the constructor's
            // parameter order.
            return constructor.newInstance(*params)
        }
    }
}

/**
 * The view model T of this activity, made with params for its constructor when there are any
 * (viewModelFactory); it also observes the activity's lifecycle, and its loading state shows on a
 * BaseActivity.
 */
inline fun <reified T : MVIAndroidViewModel<*, *, *>> FragmentActivity.viewModel(vararg params: Any): T {
    // The provider caches by class, so once an instance exists a later call returns it and ignores
    // any new params.
    val provider = if (params.isEmpty()) ViewModelProviders.of(this) else ViewModelProviders.of(this, viewModelFactory(*params))
    val viewModel = provider[T::class.java]
    // Calling this again adds the same observer again, and the lifecycle registry ignores an
    // observer that is already added.
    lifecycle.addObserver(viewModel)
    // Only true shows loading, so false or null hides it; the observation ends when this activity
    // is destroyed.
    viewModel.loadingState.observe(this, Observer {
        if (it == true) {
            (this@viewModel as? BaseActivity)?.showLoading()
        } else {
            (this@viewModel as? BaseActivity)?.hideLoading()
        }
    })
    return viewModel
}

/**
 * The view model T of this fragment, as FragmentActivity.viewModel; its loading state shows on a
 * BaseFragment.
 */
inline fun <reified T : MVIAndroidViewModel<*, *, *>> Fragment.viewModel(vararg params: Any): T {
    // The store and the lifecycle belong to the fragment itself, not its view, so the instance
    // survives view recreation.
    val provider = if (params.isEmpty()) ViewModelProviders.of(this) else ViewModelProviders.of(this, viewModelFactory(*params))
    val viewModel = provider[T::class.java]
    lifecycle.addObserver(viewModel)
    viewModel.loadingState.observe(this, Observer {
        if (it == true) {
            (this@viewModel as? BaseFragment)?.showLoading()
        } else {
            (this@viewModel as? BaseFragment)?.hideLoading()
        }
    })
    return viewModel
}

/**
 * 用于以 activity 作为 owner 构造 viewModel
 */
inline fun <reified T, S, A, E> FragmentActivity.activityViewModel(factory: ViewModelProvider.Factory): T
        where T : MVIAndroidViewModel<S, A, E>, S : UIState, A : UIAction, E : UISingleEvent {
    // The caller's factory is always used, so only that factory decides how T is constructed.
    val viewModel = ViewModelProviders.of(this, factory)[T::class.java]
    lifecycle.addObserver(viewModel)
    viewModel.loadingState.observe(this, Observer {
        if (it == true) {
            (this@activityViewModel as? BaseActivity)?.showLoading()
        } else {
            (this@activityViewModel as? BaseActivity)?.hideLoading()
        }
    })
    return viewModel
}

inline fun <reified T, S, A, E> FragmentActivity.activityViewModelWithParams(vararg params: Any): T
        where T : MVIAndroidViewModel<S, A, E>, S : UIState, A : UIAction, E : UISingleEvent {
    // The reflective factory is used even with no params, which then needs a public no-argument
    // constructor.
    val viewModel = ViewModelProviders.of(this, viewModelFactory(*params))[T::class.java]
    lifecycle.addObserver(viewModel)
    viewModel.loadingState.observe(this, Observer {
        if (it == true) {
            (this@activityViewModelWithParams as? BaseActivity)?.showLoading()
        } else {
            (this@activityViewModelWithParams as? BaseActivity)?.hideLoading()
        }
    })
    return viewModel
}

/**
 * 用于以 Fragment 为 owner 构造 viewModel
 */
inline fun <reified T, reified S, reified A, reified E> BaseFragment.fragmentViewModel(
): T
        where T : MVIAndroidViewModel<S, A, E>, S : UIState, A : UIAction, E : UISingleEvent {
    // viewLifecycleOwner throws if the fragment has no view yet, so this must be called once the
    // view exists. Loading updates then stop when the view is destroyed.
    val viewModel = ViewModelProviders.of(this)[T::class.java]
    lifecycle.addObserver(viewModel)
    viewModel.loadingState.observe(viewLifecycleOwner, Observer {
        if (it == true) {
            showLoading()
        } else {
            hideLoading()
        }
    })
    return viewModel
}

inline fun <reified T, E> Fragment.fragmentPageEventDispatcher(): T
        where T : PageEventDispatcher<E>, E : PageEvent {
    // Scoped to the host activity, so each fragment of that activity gets the same dispatcher;
    // requireActivity throws when the fragment is detached.
    return ViewModelProviders.of(requireActivity())[T::class.java]
}

inline fun <reified T, E> FragmentActivity.activityPageEventDispatcher(): T
        where T : PageEventDispatcher<E>, E : PageEvent {
    // Same store as fragmentPageEventDispatcher uses for fragments of this activity.
    return ViewModelProviders.of(this)[T::class.java]
}

/**
 * 查找参数类型匹配的构造函数
 */
private fun <T> findMatchingConstructor(
    modelClass: Class<T>,
    requiredTypes: List<Class<out Any>>
): Constructor<T>? {
    // Java's constructors covers only public ones, and the first match wins. For example, required
    // [String] matches a (CharSequence) constructor, but not one taking (String, Int), because the
    // counts differ.
    return modelClass.constructors.firstOrNull { constructor ->
        constructor.parameterTypes.size == requiredTypes.size &&
                constructor.parameterTypes.zip(requiredTypes).all { (parameterType, requiredType) ->
                    parameterType.isAssignableFrom(requiredType)
                }
    } as? Constructor<T>
}


/// ----------- 以下是关于页面的绑定 ------------

/**
 * 观察 MVI ViewModel 状态变更
 */
fun <S : UIState, A : UIAction, E : UISingleEvent> LifecycleOwner.observeState(
    vm: MVIAndroidViewModel<S, A, E>,
    observer: Observer<S>
) {
    // The observer gets the current state when the owner becomes active, then each later value.
    vm.uiState.observe(this, observer)
}

/**
 * 观察 MVI ViewModel 单次事件
 */
fun <S : UIState, A : UIAction, E : UISingleEvent> LifecycleOwner.observeSingleEvent(
    vm: MVIAndroidViewModel<S, A, E>,
    callback: (E) -> Unit
) {
    // Collection pauses while the owner is below CREATED and is cancelled when the owner is
    // destroyed.
    this.lifecycleScope.launchWhenCreated {
        // callback is not a suspend function, so each call runs to the end before the next value
        // is taken.
        vm.uiSingleEventFlow.collectLatest {
            callback(it)
        }
    }
}

/**
 * 通过 property 定义观察属性
 */
fun <S : UIState, A : UIAction, E : UISingleEvent, V> LifecycleOwner.observeProperty(
    vm: MVIAndroidViewModel<S, A, E>,
    property: KProperty1<S, V>,
    observer: Observer<V>
) {
    // 转换为 LiveData<V>
    val mappedLiveData = vm.uiState.map { state: S ->
        property.get(state)
    }

    // 过滤相同的 V
    val uniqueLiveData = mappedLiveData.distinctUntilChanged()

    // 监听属性变更
    uniqueLiveData.observe(this, observer)
}

/**
 * 通过 2 个 property 定义观察属性
 */
fun <S : UIState, A : UIAction, E : UISingleEvent, V, M> LifecycleOwner.observeProperty(
    vm: MVIAndroidViewModel<S, A, E>,
    property1: KProperty1<S, V>,
    property2: KProperty1<S, M>,
    observer: Observer<Pair<V, M>>
) {
    // 转换为 LiveData<Pair<V, M>>
    val mappedLiveData = vm.uiState.map { state: S ->
        property1.get(state) to property2.get(state)
    }

    // 过滤相同的值
    val uniqueLiveData = mappedLiveData.distinctUntilChanged()

    // 监听属性变更
    uniqueLiveData.observe(this, observer)
}

/**
 * 通过 3 个 property 定义观察属性
 */
fun <S : UIState, A : UIAction, E : UISingleEvent, V, M, N> LifecycleOwner.observeProperty(
    vm: MVIAndroidViewModel<S, A, E>,
    property1: KProperty1<S, V>,
    property2: KProperty1<S, M>,
    property3: KProperty1<S, N>,
    observer: Observer<Triple<V, M, N>>
) {
    // 转换为 LiveData<Triple<V, M, N>>
    val mappedLiveData = vm.uiState.map { state: S ->
        Triple(property1.get(state), property2.get(state), property3.get(state))
    }

    // 过滤相同的值
    val uniqueLiveData = mappedLiveData.distinctUntilChanged()

    // 监听属性变更
    uniqueLiveData.observe(this, observer)
}

/**
 * 观察 dispatcher 事件
 */
fun <T> LifecycleOwner.observeDispatcher(
    dispatcher: MviDispatcher<T>,
    observer: Observer<T>
) {
    // Fragment is checked first, then AppCompatActivity; any other owner goes to observeOwner.
    // Passing false asks for the non-sticky observation.
    when (this) {
        is Fragment -> {
            dispatcher.observeFragment(this, false, observer)
        }
        is AppCompatActivity -> {
            dispatcher.observeActivity(this, false, observer)
        }
        else -> {
            dispatcher.observeOwner(this, false, observer)
        }
    }
}

/**
 * 观察 dispatcher 事件（粘性）
 */
fun <T> LifecycleOwner.observeDispatcherSticky(
    dispatcher: MviDispatcher<T>,
    observer: Observer<T>
) {
    // Same owner routing as observeDispatcher, but passes true for sticky observation.
    when (this) {
        is Fragment -> {
            dispatcher.observeFragment(this, true, observer)
        }
        is AppCompatActivity -> {
            dispatcher.observeActivity(this, true, observer)
        }
        else -> {
            dispatcher.observeOwner(this, true, observer)
        }
    }
}

/**
 * 以 Fragment 为 owner 构造 viewModel，不监听加载状态
 */
inline fun <reified T, S, A, E> Fragment.sharedFragmentViewModel(
): T
        where T : MVIAndroidViewModel<S, A, E>, S : UIState, A : UIAction, E : UISingleEvent {
    // Loading state is not observed here, so showLoading and hideLoading are never triggered by
    // this view model.
    val viewModel = ViewModelProviders.of(this)[T::class.java]
    lifecycle.addObserver(viewModel)
    return viewModel
}

/**
 * 以 activity 为 owner 构造 viewModel
 */
inline fun <reified T, S, A, E> FragmentActivity.sharedActivityViewModel(
): T
        where T : MVIAndroidViewModel<S, A, E>, S : UIState, A : UIAction, E : UISingleEvent {
    // Same as activityViewModel, but with the default factory instead of a supplied one.
    val viewModel = ViewModelProviders.of(this)[T::class.java]
    lifecycle.addObserver(viewModel)
    viewModel.loadingState.observe(this, Observer {
        if (it == true) {
            (this@sharedActivityViewModel as? BaseActivity)?.showLoading()
        } else {
            (this@sharedActivityViewModel as? BaseActivity)?.hideLoading()
        }
    })
    return viewModel
}

/**
 * 从 Activity 获取 ViewModel
 */
inline fun <reified T, S, A, E> Fragment.getViewModelFromActivity(): T
        where T : MVIAndroidViewModel<S, A, E>, S : UIState, A : UIAction, E : UISingleEvent {
    // Taken from the activity's store, so it is the same instance the activity and its other
    // fragments get for T.
    val viewModel = ViewModelProviders.of(requireActivity())[T::class.java]
    requireActivity().lifecycle.addObserver(viewModel)
    // Observed with the activity as owner, so the observation outlives this fragment. Each call
    // from another fragment adds one more observer.
    viewModel.loadingState.observe(
        activity as FragmentActivity,
        {
            if (it == true) {
                // activity can be null after the fragment detaches, and the is check then skips
                // showing loading.
                this@getViewModelFromActivity.activity.let{
                    if(it is BaseActivity){
                        it.showLoading()
                    }
                }
            } else {

                // Same null-tolerant check as for showing, so a detached fragment skips
                // hideLoading.
                this@getViewModelFromActivity.activity.let{
                    if(it is BaseActivity){
                        it.hideLoading()
                    }
                }
            }
        }
    )
    return viewModel
}
