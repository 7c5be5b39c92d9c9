package com.cytavel.hitch.business.config.data

interface HitchABConfigSp {


}
