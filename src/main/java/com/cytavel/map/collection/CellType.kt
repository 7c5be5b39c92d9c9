package com.cytavel.map.collection

/**
 * The radio technology of a cell that HLCellInfoCollection reports (TD-SCDMA cells are reported
 * as CellInfoWcdma).
 */
enum class CellType {
    CellInfoCdma,
    CellInfoLte,
    CellInfoGsm,
    CellInfoWcdma,
    CellInfoNr
}
