package com.cytavel.sparrow_gateway.bases;

/** The base of the native services that Flutter calls (each one is a SparrowService). */
public class BaseSparrowService {
}
