package com.cytavel.hlphrn.bridge.tcp
