// Stand-in backend for the app's Parse server (local development and tests; listens on 127.0.0.1 only).
// http://127.0.0.1:1337: parse-server on PostgreSQL under /parse, GET /parse/getAppConfigInfo, the Twitter
// OAuth/status stand-in under /twitter, the beacon REST peer under /beacon, received mail under /mail/messages, static files under /static.
// https://127.0.0.1:1443: the Invintus event routes. smtp://127.0.0.1:2525: a mail listener.
// `node server.js seed` loads seed.json through the running server when the database is empty.
'use strict';
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const HOST = '127.0.0.1';
const BASE = `http://${HOST}:1337`;
const RUN = path.join(__dirname, '.run');
const MAIL_DIR = path.join(RUN, 'mail');
const APP_ID = 'amLocalApp';
const MASTER_KEY = process.env.AM_MASTER_KEY || 'amLocalMasterKey-6d1f0c';
const DB_URI = process.env.AM_DB_URI || `postgres://postgres@${HOST}:5433/am`;
const M = { useMasterKey: true };

// First row of a class (master key), optionally narrowed by f(query).
async function first(cls, f) {
    const q = new Parse.Query(cls);
    if (f) f(q);
    return q.first(M);
}

const wrap = fn => (req, res, next) => fn(req, res).catch(next);

async function main() {
    process.env.PARSE_SERVER_LOGS_FOLDER = path.join(RUN, 'logs'); // read when parse-server loads
    const express = require('express');
    const { ParseServer } = require('parse-server');
    fs.mkdirSync(MAIL_DIR, { recursive: true });
    const api = new ParseServer({
        databaseURI: DB_URI, appId: APP_ID, masterKey: MASTER_KEY, serverURL: BASE + '/parse',
        cloud: path.join(__dirname, 'cloud', 'main.js'), allowClientClassCreation: true, allowCustomObjectId: true,
        logLevel: 'warn', verifyServerUrl: false,
    });
    await api.start();

    const app = express();
    app.use('/static', express.static(path.join(__dirname, 'static')));

    // The app's launch config, built from the stored AppConfig row; a known Design-Id header picks the design.
    app.get('/parse/getAppConfigInfo', wrap(async (req, res) => {
        if (req.get('X-Parse-Application-Id') !== APP_ID) return res.status(403).json({ error: 'unauthorized' });
        const cfg = await first('AppConfig');
        if (!cfg) return res.status(404).json({ code: 101, error: 'no app config stored' });
        const c = cfg.toJSON();
        const wanted = (req.get('Design-Id') || '').trim();
        if (wanted && await first('Design', q => q.equalTo('objectId', wanted))) c.designId = wanted;
        const out = {};
        for (const k of ['name', 'icon', 'designId', 'launchBgType', 'launchBgImage', 'launchBgColor', 'formId',
            'androidAppStoreURL', 'iOSAppStoreURL']) out[k] = c[k] == null ? '' : c[k];
        out.liveGeoZones = (c.liveGeoZones || []).map(z => ({ ...z, Radius: String(z.Radius) }));
        res.json(out);
    }));
    app.use('/parse', api.app);
    app.use('/twitter', twitterRoutes(express));
    app.use('/beacon', beaconRoutes(express));

    app.get('/mail/messages', (req, res) => res.json(fs.readdirSync(MAIL_DIR).filter(f => f.endsWith('.json')).sort()
        .map(f => JSON.parse(fs.readFileSync(path.join(MAIL_DIR, f), 'utf8')))));
    app.delete('/mail/messages', (req, res) => {
        fs.readdirSync(MAIL_DIR).forEach(f => fs.unlinkSync(path.join(MAIL_DIR, f)));
        res.json({ deleted: true });
    });
    app.use((err, req, res, next) => res.status(500).json({ error: String(err && err.message || err) }));
    app.listen(1337, HOST);

    require('https').createServer({
        key: fs.readFileSync(path.join(RUN, 'key.pem')), cert: fs.readFileSync(path.join(RUN, 'cert.pem')),
    }, invintusApp(express)).listen(1443, HOST);
    mailServer().listen(2525, HOST);
    console.log(`stand-in backend up: ${BASE}/parse, https://${HOST}:1443/invintus, smtp ${HOST}:2525`);
}

// Invintus event details and status, answered from stored InvintusEvent rows.
function invintusApp(express) {
    const inv = express();
    inv.use(express.json({ type: () => true }));
    inv.post(['/invintus/event/getDetailed', '/invintus/event/getStatus'], wrap(async (req, res) => {
        const setting = await first('InvintusSetting');
        if (!setting || req.get('wsc-api-key') !== setting.get('apiKey')) {
            return res.status(401).json({ error: 'invalid wsc-api-key' });
        }
        const b = req.body || {};
        const ev = await first('InvintusEvent', q => {
            q.equalTo('eventID', String(b.eventID || ''));
            if (b.clientID) q.equalTo('clientID', String(b.clientID));
        });
        if (!ev) return res.status(404).json({ error: 'event not found' });
        const e = ev.toJSON();
        if (req.path.endsWith('getStatus')) return res.json({ data: { eventID: e.eventID, eventStatus: e.eventStatus } });
        res.json({ data: {
            eventID: e.eventID, clientID: e.clientID, title: e.title, eventStatus: e.eventStatus,
            mediaAssets: b.showMediaAssets === 'false' ? null : e.mediaAssets || null,
            streamingURIs: b.showStreams === 'false' ? null : e.streamingURIs || null,
            metaMarkers: e.metaMarkers || [],
        } });
    }));
    inv.use((err, req, res, next) => res.status(err.status || 500).json({ error: String(err.message || err) }));
    return inv;
}

// The beacon REST client's peer: a client-credentials token, and beacon events stored per customerKey.
function beaconRoutes(express) {
    const bc = express.Router();
    bc.use(express.json({ type: 'application/json' }), express.urlencoded({ extended: false }));
    bc.post('/token', wrap(async (req, res) => {
        if (!/^Basic \S+/.test(req.get('Authorization') || '') || req.body.grant_type !== 'client_credentials') {
            return res.status(401).json({ error: 'invalid_client' });
        }
        res.json({ access_token: crypto.randomBytes(16).toString('hex'), token_type: 'bearer', expires_in: 3600 });
    }));
    bc.use(wrap(async (req, res, next) => {
        const key = req.get('customerKey');
        if (!key) return res.status(401).json({ error: 'customerKey required' });
        if (req.method === 'GET') {
            const q = new Parse.Query('BeaconEventLog').equalTo('customerKey', key).ascending('createdAt');
            return res.json({ results: (await q.find(M)).map(o => o.get('event')) });
        }
        if (req.method !== 'POST' && req.method !== 'PUT') return next();
        const o = await new Parse.Object('BeaconEventLog').save({ customerKey: key, event: req.body }, M);
        res.status(req.method === 'POST' ? 201 : 200).json({ objectId: o.id, event: req.body });
    }));
    return bc;
}

// Twitter OAuth 1.0a and status update stand-in for twitter4j; tokens and tweets are stored in Parse classes.
function twitterRoutes(express) {
    const tw = express.Router();
    tw.use(express.urlencoded({ extended: false }));
    const rnd = () => crypto.randomBytes(12).toString('hex');
    const params = req => {
        const p = { ...req.query, ...req.body };
        const h = req.get('Authorization') || '';
        if (/^OAuth /i.test(h)) for (const m of h.matchAll(/(\w+)="([^"]*)"/g)) p[m[1]] = decodeURIComponent(m[2]);
        return p;
    };
    const token = (t, kind) => first('TwitterToken', q => q.equalTo('token', String(t || '')).equalTo('kind', kind));
    const twDate = d => {
        const s = d.toUTCString().split(' '); // "Wed, 27 Aug 2008 13:08:45 GMT"
        return `${s[0].slice(0, 3)} ${s[2]} ${s[1]} ${s[4]} +0000 ${s[3]}`;
    };
    const user = { id: 1, id_str: '1', name: 'Demo User', screen_name: 'demo', location: '', description: '',
        url: null, protected: false, followers_count: 0, friends_count: 0, statuses_count: 0, lang: 'en',
        created_at: 'Mon Jan 01 00:00:00 +0000 2018', profile_image_url: `${BASE}/static/img/blue.png` };
    const save = (cls, data) => new Parse.Object(cls).save(data, M);

    tw.post('/oauth/request_token', wrap(async (req, res) => {
        const p = params(req), t = rnd(), s = rnd();
        const cb = p.oauth_callback && p.oauth_callback !== 'oob' ? p.oauth_callback : 'oauth://t4jsample';
        await save('TwitterToken', { token: t, secret: s, kind: 'request', callback: cb, verifier: rnd() });
        res.type('text/plain').send(`oauth_token=${t}&oauth_token_secret=${s}&oauth_callback_confirmed=true`);
    }));
    tw.get(['/oauth/authorize', '/oauth/authenticate'], wrap(async (req, res) => {
        const t = await token(req.query.oauth_token, 'request');
        if (!t) return res.status(401).type('text/plain').send('unknown oauth_token');
        const cb = t.get('callback');
        const url = `${cb}${cb.includes('?') ? '&' : '?'}oauth_token=${t.get('token')}&oauth_verifier=${t.get('verifier')}`;
        const a = url.replace(/&/g, '&amp;').replace(/"/g, '&quot;');
        res.type('html').send(`<!DOCTYPE html><html><head><meta http-equiv="refresh" content="0;url=${a}">` +
            `<title>Authorize app</title></head><body><p>Signed in as @demo.</p><a id="continue" href="${a}">Continue</a>` +
            `<script>location.href=${JSON.stringify(url)}</script></body></html>`);
    }));
    tw.post('/oauth/access_token', wrap(async (req, res) => {
        const p = params(req), t = await token(p.oauth_token, 'request');
        if (!t || t.get('verifier') !== p.oauth_verifier) return res.status(401).type('text/plain').send('invalid token or verifier');
        const at = '1-' + rnd(), s = rnd();
        await save('TwitterToken', { token: at, secret: s, kind: 'access' });
        res.type('text/plain').send(`oauth_token=${at}&oauth_token_secret=${s}&user_id=1&screen_name=demo`);
    }));
    const authed = fn => wrap(async (req, res) => {
        const p = params(req);
        if (!await token(p.oauth_token, 'access')) return res.status(401).json({ errors: [{ code: 89, message: 'Invalid or expired token.' }] });
        return fn(req, res, p);
    });
    tw.get('/1.1/account/verify_credentials.json', authed(async (req, res) => res.json(user)));
    tw.post('/1.1/statuses/update.json', authed(async (req, res, p) => {
        const text = String(p.status || '');
        if (!text) return res.status(403).json({ errors: [{ code: 170, message: 'Missing required parameter: status.' }] });
        const now = new Date(), id = now.getTime() * 1000 + crypto.randomInt(1000);
        await save('Tweet', { statusId: String(id), text, screenName: 'demo' });
        res.json({ id, id_str: String(id), text, created_at: twDate(now), source: 'stand-in', truncated: false,
            favorited: false, retweeted: false, retweet_count: 0, favorite_count: 0, lang: 'en',
            entities: { hashtags: [], symbols: [], user_mentions: [], urls: [] }, user });
    }));
    tw.get('/recorded', wrap(async (req, res) => {
        const rows = await new Parse.Query('Tweet').ascending('createdAt').limit(1000).find(M);
        res.json(rows.map(r => ({ id: r.get('statusId'), text: r.get('text'), screen_name: r.get('screenName'),
            created_at: r.createdAt.toISOString() })));
    }));
    return tw;
}

// SMTP listener without TLS; any AUTH PLAIN/LOGIN credentials pass; each mail becomes .run/mail/<time>-<n>.json.
function mailServer() {
    const { SMTPServer } = require('smtp-server');
    const { simpleParser } = require('mailparser');
    let n = 0;
    return new SMTPServer({
        authOptional: true, allowInsecureAuth: true, disabledCommands: ['STARTTLS'], authMethods: ['PLAIN', 'LOGIN'],
        banner: 'stand-in mail listener', logger: false,
        onAuth: (auth, session, cb) => cb(null, { user: auth.username || 'anyone' }),
        onData(stream, session, cb) {
            simpleParser(stream).then(m => {
                const id = `${Date.now()}-${++n}`;
                const addr = a => [].concat(a || []).map(x => x.text).join(', ');
                const rec = { id, receivedAt: new Date().toISOString(), from: addr(m.from), to: addr(m.to), cc: addr(m.cc),
                    subject: m.subject || '', text: m.text || '', html: m.html || '',
                    envelope: { from: session.envelope.mailFrom && session.envelope.mailFrom.address,
                        to: session.envelope.rcptTo.map(r => r.address) }, authUser: session.user || null };
                fs.writeFileSync(path.join(MAIL_DIR, id + '.json'), JSON.stringify(rec, null, 1));
                cb();
            }, cb);
        },
    });
}

// Loads seed.json through the REST batch API unless AppConfig (loaded last) already has a row.
async function seed() {
    const headers = { 'X-Parse-Application-Id': APP_ID, 'X-Parse-Master-Key': MASTER_KEY, 'Content-Type': 'application/json' };
    const call = async (method, p, body) => {
        const r = await fetch(BASE + '/parse' + p, { method, headers, body: body && JSON.stringify(body) });
        const j = await r.json();
        if (!r.ok) throw new Error(`${method} ${p}: ${r.status} ${JSON.stringify(j)}`);
        return j;
    };
    if ((await call('GET', '/classes/AppConfig?limit=1')).results.length) return console.log('seed: already loaded');
    const s = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
    const day = Date.UTC(new Date().getUTCFullYear(), new Date().getUTCMonth(), new Date().getUTCDate());
    const fix = v => Array.isArray(v) ? v.map(fix) : v && typeof v === 'object'
        ? (v.__type === 'Date' && 'relDays' in v ? { __type: 'Date', iso: new Date(day + v.relDays * 864e5).toISOString() }
            : Object.fromEntries(Object.entries(v).map(([k, x]) => [k, fix(x)]))) : v;
    const reqs = [];
    for (const [cls, rows] of Object.entries(s.classes)) {
        for (const row of rows) {
            reqs.push({ method: 'POST', path: cls === '_User' ? '/parse/users' : `/parse/classes/${cls}`,
                body: fix({ ...(s.defaults[cls] || {}), ...row }) });
        }
    }
    for (let i = 0; i < reqs.length; i += 40) {
        const out = await call('POST', '/batch', { requests: reqs.slice(i, i + 40) });
        const bad = out.filter(o => o.error && o.error.code !== 137); // 137: row already there (earlier partial load)
        if (bad.length) throw new Error('seed: ' + JSON.stringify(bad));
    }
    console.log(`seed: loaded ${reqs.length} rows`);
}

(process.argv[2] === 'seed' ? seed : main)().catch(e => {
    console.error(e);
    process.exit(1);
});
