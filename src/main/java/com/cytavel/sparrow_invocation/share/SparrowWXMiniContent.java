package com.cytavel.sparrow_invocation.share;

/** A share to a WeChat mini program (programId, programPath, programType of the content). */
public class SparrowWXMiniContent extends SparrowShareContent {
}
