// Stand-in backend for the app's Parse server: the cloud functions the app calls (Parse Cloud Code).
'use strict';
const M = { useMasterKey: true };

// {couponId, IMENO} -> {respose, message}; one CouponRedemption row per redemption, limited by the
// coupon's QuantityPerUser per device (unless IsUnlimitedForUser or 0) and Quantity overall (unless IsUnlimited or 0).
Parse.Cloud.define('RedeemCoupon', async req => {
    const couponId = String(req.params.couponId || '');
    const deviceId = String(req.params.IMENO || req.installationId || 'unknown');
    const coupon = couponId && await new Parse.Query('Coupon').equalTo('objectId', couponId).first(M);
    if (!coupon) return { respose: false, message: 'Coupon not found' };
    const perUser = coupon.get('IsUnlimitedForUser') ? 0 : coupon.get('QuantityPerUser') || 0;
    const total = coupon.get('IsUnlimited') ? 0 : coupon.get('Quantity') || 0;
    const redeemed = () => new Parse.Query('CouponRedemption').equalTo('couponId', couponId);
    if (total && await redeemed().count(M) >= total) return { respose: false, message: 'This coupon is no longer available' };
    if (perUser && await redeemed().equalTo('deviceId', deviceId).count(M) >= perUser) {
        return { respose: false, message: 'Coupon already redeemed' };
    }
    await new Parse.Object('CouponRedemption').save({ couponId, deviceId }, M);
    return { respose: true, message: 'Coupon redeemed' };
});

// {channelId, pageToken, maxResults} -> {meta: {channelTitle, nextPageToken?}, videos: [{videoId, title, description, thumbnail}]},
// paged over the stored YoutubeVideo rows of the channel (ordered by position); pageToken is the next offset.
Parse.Cloud.define('getYoutubeVideosForChannel', async req => {
    const start = Math.max(parseInt(req.params.pageToken, 10) || 0, 0);
    const max = Math.min(Math.max(parseInt(req.params.maxResults, 10) || 10, 1), 50);
    const all = await new Parse.Query('YoutubeVideo').equalTo('channelId', String(req.params.channelId || ''))
        .ascending('position').limit(1000).find(M);
    const meta = { channelTitle: all.length ? all[0].get('channelTitle') || '' : '' };
    if (start + max < all.length) meta.nextPageToken = String(start + max);
    const videos = all.slice(start, start + max).map(v => ({ videoId: v.get('videoId'), title: v.get('title') || '',
        description: v.get('description') || '', thumbnail: v.get('thumbnail') || '' }));
    return { meta, videos };
});

// {notificationId, deviceToken, deviceType} -> "ok"; the request is kept as a GeoNotificationRequest row.
Parse.Cloud.define('sendGeoLiveNotification', async req => {
    const p = req.params;
    await new Parse.Object('GeoNotificationRequest').save({ notificationId: String(p.notificationId || ''),
        deviceToken: String(p.deviceToken || ''), deviceType: String(p.deviceType || ''),
        installationId: req.installationId || '' }, M);
    return 'ok';
});
