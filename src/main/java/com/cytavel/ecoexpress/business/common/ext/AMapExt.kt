package com.cytavel.ecoexpress.business.common.ext
