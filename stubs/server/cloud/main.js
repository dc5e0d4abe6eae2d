// Local stand-in for the app's backend (the real one can't be had): Parse Cloud Code.
// - function getUsersRole: the logged-in user's role, as {"result":[role]}.
// - _User beforeSave: clients can't choose a role; new users get "user".
// - a_Notification afterFind: "records" is computed from the stored records of its form, so a
//   native report follows inserts, updates and deletes.
const { MK, PUBLIC_URL, lastOpened, query, findForm, recordsOfForm, shape } = require('../records');

// The app sends the session token in a header named "sessionToken" (not X-Parse-Session-Token),
// with the form parameter appname.
Parse.Cloud.define('getUsersRole', async (request) => {
  let user = request.user;
  const token = request.headers && request.headers.sessiontoken;
  if (!user && token) {
    const session = await query('_Session').equalTo('sessionToken', token).include('user').first(MK);
    if (session && (!session.get('expiresAt') || session.get('expiresAt') > new Date())) {
      user = session.get('user');
    }
  }
  if (!user) throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'Invalid session token');
  await user.fetch(MK);
  return user.get('role') ? [user.get('role')] : [];
});

Parse.Cloud.beforeSave(Parse.User, (request) => {
  if (request.master) return;
  const role = request.original ? request.original.get('role') : 'user';
  request.object.set('role', role || 'user');
});

// a_Notification: {formId, detail (bool), links {key: path}}. A list report gets every record of
// the form, newest first; a detail report gets one: the record of that form the user last opened
// through the single-record route, else the newest. Each record also carries the links as
// absolute URLs (chart and table URLs that the report's components read).
Parse.Cloud.afterFind('a_Notification', async (request) => {
  for (const notification of request.objects) {
    const formId = notification.get('formId');
    const form = await findForm(formId);
    let records = await recordsOfForm(formId);
    if (notification.get('detail')) {
      const opened = request.user && (lastOpened.get(request.user.id) || {})[formId];
      const chosen = records.find((r) => r.get('guid') === opened) || records[0];
      records = chosen ? [chosen] : [];
    }
    const shaped = [];
    for (const record of records) {
      const item = await shape(record, form);
      for (const [key, path] of Object.entries(notification.get('links') || {})) {
        item[key] = PUBLIC_URL + path;
      }
      shaped.push(item);
    }
    notification.set('records', shaped);
  }
  return request.objects;
});
