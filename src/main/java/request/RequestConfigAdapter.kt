/*
 * Implements RequestConfig by holding a CmcdHolder target and an integer kind.
 */
package request

import cmcd.RequestConfig

import video.CmcdHolder

class RequestConfigAdapter(val target: CmcdHolder, val kind: Int) : RequestConfig
