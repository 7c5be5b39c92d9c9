package com.cytavel.hitch.business.config.data

internal interface HitchABConfigSp {


}
