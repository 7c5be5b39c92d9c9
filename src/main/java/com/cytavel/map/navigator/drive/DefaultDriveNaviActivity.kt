package com.cytavel.map.navigator.drive

/**
 * 默认驾车导航页: the screen that the /hlmap_driver_navigation route and the navi scheme open. It is
 * the base navigation screen as it is: the params come in the intent under
 * [HLCarNaviBaseFragment.NAVI_PARAMS_KEY].
 */
class DefaultDriveNaviActivity : HLCarNaviBaseActivity()
