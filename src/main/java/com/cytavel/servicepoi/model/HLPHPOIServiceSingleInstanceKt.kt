package com.cytavel.servicepoi.model
