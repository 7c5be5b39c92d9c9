package com.cytavel.maphitch
