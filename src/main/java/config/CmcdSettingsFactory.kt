/*
 * Declares a factory that makes CMCD settings for one media entry.
 */
package config

import cmcd.CmcdSettings

import media.MediaEntry

interface CmcdSettingsFactory {
    fun createCmcdSettings(mediaEntry: MediaEntry): CmcdSettings
}
