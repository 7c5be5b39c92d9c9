package com.cytavel.library.lego.protocol

/** Told about a sub card's changes by the card that holds it. */
interface ISubCardChangeListener
