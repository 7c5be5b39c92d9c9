package com.cytavel.magiccube.v2.click.report

/** A card's click or exposure report, handed to MagicInfo's IOnCubeReportListener. */
interface IReportAdapter
