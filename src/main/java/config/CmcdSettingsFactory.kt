package config

import cmcd.CmcdSettings

import media.MediaEntry

interface CmcdSettingsFactory {
    fun createCmcdSettings(dataSpec: MediaEntry): CmcdSettings
}
