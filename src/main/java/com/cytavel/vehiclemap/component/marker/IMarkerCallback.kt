package com.cytavel.vehiclemap.component.marker
