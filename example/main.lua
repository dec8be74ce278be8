-- An example game script: calls each Lua function of both ad plugins and prints the events that come back.
local function listener(event)
    print("event", event.name, event.msg)
end

for _, name in ipairs({ "plugin.yodo1", "plugin2.lib" }) do
    print("require", name)
    local ads = require(name)
    ads.init(listener)
    ads.showBanner()
    ads.hideBanner()
    ads.showBanner2(listener, "Banner", 50)
    ads.showInterstitial(listener, true, "Interstitial")
    ads.showInterstitial(listener, false, "Interstitial")
    ads.showRewardVideo(listener, true, "RewardVideo")
    ads.showRewardVideo(listener, false, "RewardVideo")
    ads.hideBanner2(listener)
    print("without a placement:", pcall(ads.showInterstitial, listener, false))
end
