package com.cytavel.vehiclemap.business.setting.widget
