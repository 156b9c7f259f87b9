#!/bin/bash
# Makes what the stand-in backend (stubs/backend) needs, in target/backend: a self-signed certificate
# for every host it answers for (server.p12 for the server, truststore.p12 and server.pem for clients)
# and a hosts file resolving those names to the server's address, 127.0.0.1 (its first line). Run by
# Maven at generate-sources.
set -e
cd "$(dirname "$0")/.."
out=target/backend
[ -f $out/truststore.p12 ] && exit 0
mkdir -p $out
shop=$(sed -n 's/.*"shopifyDomain": *"\([^"]*\)".*/\1/p' stubs/data/store.json | head -1)
hosts="api.platform.example dev-api.platform.example rates.storepickup.io store.example checkout.example recurringcheckout.com res.cloudinary.com $shop"
addr=127.0.0.1
san=$(printf 'dns:%s,' $hosts)ip:$addr
quiet() { local log; log=$("$@" 2>&1) || { echo "$log" >&2; return 1; }; }
rm -f $out/*.p12
quiet keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.platform.example" \
    -ext "SAN=$san" -keystore $out/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
quiet keytool -exportcert -alias backend -rfc -keystore $out/server.p12 -storepass changeit -file $out/server.pem
quiet keytool -importcert -noprompt -alias backend -file $out/server.pem -keystore $out/truststore.p12 -storetype PKCS12 -storepass changeit
printf '%s %s\n127.0.0.1 localhost\n' "$addr" "$hosts" > $out/hosts
