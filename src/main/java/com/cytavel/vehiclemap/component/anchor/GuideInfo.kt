package com.cytavel.vehiclemap.component.anchor

/**
 * Guide shown with the anchor's bubble.
 */
class GuideInfo
