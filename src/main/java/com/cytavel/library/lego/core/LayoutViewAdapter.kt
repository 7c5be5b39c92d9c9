package com.cytavel.library.lego.core

import androidx.recyclerview.widget.RecyclerView

/** One card's adapter; the page list shows the cards' adapters one after another. */
abstract class LayoutViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
