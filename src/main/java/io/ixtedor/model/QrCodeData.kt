package io.ixtedor.model

/**
 * What a wallet QR code carries: the address to pay and the amount, in 1e-8 units as written.
 */
data class QrCodeData(val address: String, val amount: String)
